/*
 * Ties the shared AIUnit login check to the eliminate feature by passing it a fixed unit key.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitLoginInterceptor

internal class AIEliminateLoginInterceptor(context: Context) :
    AIUnitLoginInterceptor(context, "aigc_sdinpainting")
