/*
 * When an editor animation ends, sets a progress capsule view's visibility according to a mode
 * fixed at construction.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView

class ProgressCapsuleAnimationListener(
    private val view: ProgressCapsuleStateView,
    private val mode: Int,
) : EditorAnimationUtils.OnEditorAnimationListener {
    override fun onAnimationEnd() {
        when (mode) {
            // Mode 0 resets the title button state, then hides the view while keeping its layout
            // space. Any other mode, for example 1, makes the view visible.
            0 -> {
                view.tvTitle.resetButtonState()
                view.visibility = View.INVISIBLE
            }
            else ->
                view.visibility = View.VISIBLE
        }
    }
}
