/*
 * Stores the current time in a shared long reference, puts the section into its
 * optimize-processing state, and then hides its interactive and effect views.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.view.View
import kotlin.jvm.internal.Ref

class AIGraffitiObserverHideViewsAction(
    val startTime: Ref.LongRef,
    val section: AIGraffitiSection,
) : Function0<Unit> {
    override fun invoke() {
        startTime.element = System.currentTimeMillis()
        section.enterOptimizeProcessingState()
        // INVISIBLE hides a view but keeps its layout space, and a null view is skipped.
        section.interactiveView?.visibility = View.INVISIBLE
        section.effectView?.visibility = View.INVISIBLE
    }
}
