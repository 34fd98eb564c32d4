package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState

/**
 * Run on the UI thread when the photo adapter fails (texture cache save/restore, photo load): the
 * page leaves its optimizing/loading state, so menus and touch work again.
 */
class AdapterErrorStateTask(private val state: EditorGroupPhotoState) : () -> Unit {
    override fun invoke() {
        state.groupPhotoUIController?.exitOptimizeProcessingState()
    }
}
