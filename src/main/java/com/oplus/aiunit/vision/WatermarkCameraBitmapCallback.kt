/*
 * Receives a bitmap, switches to the UI thread and publishes an updated UI bean, so observers of
 * the view model's channel see the new camera preview.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

/**
 * 在主线程将水印相机返回的bitmap放入UiBean并发布
 */
class WatermarkCameraBitmapCallback(
    val viewModel: WatermarkMasterVM
) : (Bitmap) -> Unit {
    override fun invoke(it: Bitmap) {
        viewModel.runOnUIThreadImmediate {
            // Reuses the bean currently held in the bus under this key, or creates a new one when
            // the bus or the entry is missing. The id marks this publish as the camera-bitmap
            // event.
            val bean = (viewModel.vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean")
                ?: WatermarkMasterUIBean()).apply {
                this.id = WatermarkMasterUiBeanId.WATERMARK_CAMERA_GET_BITMAP
                this.cameraPreviewBitmap = it
            }
            // When the channel is null, nothing is published.
            viewModel.uiBeanChannel?.publish(bean)
        }
    }
}
