/*
 * Wraps PhotoEditorUIScheme's landscape check as a function of Context, passing each call straight
 * through.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme

class EditorLandscapeChecker(private val receiver: PhotoEditorUIScheme.Companion) : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean = receiver.isEditorLandscape(context)
}
