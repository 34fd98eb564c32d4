/*
 * Acts only when the immersive flag is false: it marks the super-text state's immersion change as
 * negated and, if the controller is a super-text UI controller, toggles immersive mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextUIController

internal class ImmersiveModeSwitchLambda(private val state: EditorSuperTextState) :
    (@ParameterName(name = "isImmersive") Boolean) -> Unit {
    override fun invoke(isImmersive: Boolean) {
        // xor(true) is true only for false input, so isImmersive=true does nothing.
        if (isImmersive.xor(true)) {
            state.immersionChangeNegated = true
            val controller = state.uiController as? EditorSuperTextUIController
            if (controller != null) {
                // The mode the controller returns becomes the business flag; with any other
                // controller type, only the negation flag is set.
                val isBusinessImmersive: Boolean = controller.switchImmersiveMode()
                state.business.isUnderImmersionInteractive = isBusinessImmersive
            }
        }
    }
}
