/*
 * Handles a selection callback for the super text editor. It always logs the selected flag and the
 * state's skipDisplayRectUpdate. When the state is selected but not yet immersive, it asks the UI
 * controller to switch to immersive mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextUIController

class ImmersionSelectionListener(private val state: EditorSuperTextState) :
    (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        GLog.d("EditorSuperTextState",
            TextFormatter.buildStringWithFlag("selected=", selected, " isSwitchImmersionInteractive=")
                .append(this.state.skipDisplayRectUpdate)
                .toString())
        // Only a true selection while not already immersive does anything. Deselection, and
        // selection while already immersive, change nothing.
        if (selected && !this.state.business.isUnderImmersionInteractive) {
            // The flag is set before the switch and stays true even when the controller is not an
            // EditorSuperTextUIController. isUnderImmersionInteractive takes the result of the
            // switch, so if the switch returns false, the next selection tries again.
            this.state.skipDisplayRectUpdate = true
            (this.state.getUIController() as? EditorSuperTextUIController)?.let {  editorSuperTextUIController ->
                this.state.business.isUnderImmersionInteractive = editorSuperTextUIController.switchImmersiveMode(true)
            }
        }
    }
}
