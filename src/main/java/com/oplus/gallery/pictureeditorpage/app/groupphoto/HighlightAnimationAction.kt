package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate

// 人脸扫描高亮动画结束后，在 UI 线程上应用优化后的 Bitmap
//
// @param controller 合照编辑 UI 控制器
// @param optimizedBitmap 优化后 Bitmap
class HighlightAnimationAction(
    private val controller: EditorGroupPhotoUIController,
    private val optimizedBitmap: Bitmap,
) : () -> Unit {
    override fun invoke() {
        // runOnUiThreadImmediate keeps the apply-and-render step on the UI thread, whichever
        // thread calls invoke.
        runOnUiThreadImmediate {
            GroupPhotoApplyResult(controller, optimizedBitmap).invoke()
        }
    }
}
