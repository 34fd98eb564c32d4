/*
 * Wraps an editor-entry callback as an Animator handler that ignores the animator and runs the
 * callback.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.animation.Animator

class AnimatorEnterEditorAction(
    private val enterEditor: () -> Unit
) : (Animator) -> Unit {

    override fun invoke(animator: Animator) {
        enterEditor()
    }
}
