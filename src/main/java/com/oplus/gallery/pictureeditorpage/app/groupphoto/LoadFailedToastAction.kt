/*
 * Reports an optimization failure: logs it, shows a short toast, leaves the processing state, then
 * refreshes the UI.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

// 加载失败：提示用户，退出优化处理状态并刷新 UI
class LoadFailedToastAction(
    private val controller: EditorGroupPhotoUIController,
) : () -> Unit {
    override fun invoke() {
        GLog.d("EditorGroupPhotoUIController", 3, LoadFailedLogMessage)
        ToastUtil.showShortToast(R.string.picture_editor_group_photo_optimization_failed_toast)
        controller.exitOptimizeProcessingState()
        // currentOptState is read only after exitOptimizeProcessingState has returned.
        controller.updateUIAttributes(controller.currentOptState)
    }
}
