/*
 * Resets the controller after an expression load failure by clearing the optimizing flag,
 * reporting the error and leaving the processing state.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class ExpressionErrorHandler(
    private val controller: EditorGroupPhotoUIController,
    private val errorCode: Int?
) : () -> Unit {
    override fun invoke() {
        controller.isOptimizing = false
        // A non-null code goes to the controller's own handler, and a null code falls back to a
        // generic toast.
        if (errorCode != null) {
            controller.handleExpressionErrorCode(errorCode)
        } else {
            ToastUtil.showShortToast(R.string.picture_editor_group_photo_expression_generation_failed)
        }
        controller.exitOptimizeProcessingState()
        // Runs after leaving the processing state, so the UI reflects currentOptState.
        controller.updateUIAttributes(controller.currentOptState)
    }
}
