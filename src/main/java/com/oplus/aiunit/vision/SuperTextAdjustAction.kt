/*
 * Runs a deferred step for the super-text adjust state, chosen by kind: close with animation, show
 * a dialog, or close without animation.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustState

/** Runs one of several deferred super-text adjust actions, chosen by [kind]. */
internal class SuperTextAdjustAction(
    private val state: EditorSuperTextAdjustState,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                state.getUIController().hideDialog(2)
                state.animateExit()
                state.mEditablePage.editorStateManager.finish(state)
                state.setToolBarClickable(true)
                state.setBottomActionBarClickable(true)
            }

            // If the controller is null here, no dialog is shown.
            1 -> state.uiController?.showDialog(2)

            else -> {
                state.getUIController().hideDialog(2)
                state.mEditablePage.editorStateManager.finish(state)
            }
        }
    }
}
