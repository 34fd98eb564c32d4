/*
 * Enters the expression processing state only when not already optimizing, then sets the flag, so
 * repeated starts enter it once.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

class ExpressionProcessingStart(private val controller: EditorGroupPhotoUIController) : () -> Unit {
    override fun invoke() {
        if (!controller.isOptimizing) {
            controller.enterOptimizeProcessingState(GPOptimizationOption.OPTION_EXPRESSION)
        }
        controller.isOptimizing = true
    }
}
