/*
 * Handles a failed group-photo optimization by showing a short toast and then leaving the
 * controller's processing state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class OptimizeFailedToastAction(private val state: EditorGroupPhotoState) : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast(R.string.picture_editor_group_photo_optimization_failed_toast)
        // The controller is nullable; when it is absent, only the toast appears.
        state.groupPhotoUIController?.exitOptimizeProcessingState()
    }
}
