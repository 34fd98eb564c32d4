/*
 * Passes each camera preview bitmap to the UI thread through runOnUIThreadImmediate, where a
 * nested action publishes it as a WATERMARK_CAMERA_GET_BITMAP event. The callback only wraps the
 * bitmap; the action then fills in the UI bean and publishes it.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.photoeditor.editingvvm.get

internal class CameraPreviewBitmapCallback(
    private val vm: WatermarkPersonalizedEditVM
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        vm.runOnUIThreadImmediate(CameraPreviewPublishAction(vm, bitmap))
    }

    /**
     * 回调到主线程后执行：先拿UiBean再发[WatermarkPersonalizedEditUiBeanId.WATERMARK_CAMERA_GET_BITMAP]事件
     */
    class CameraPreviewPublishAction(
        private val vm: WatermarkPersonalizedEditVM,
        private val bitmap: Bitmap
    ) : () -> Unit {
        override fun invoke() {
            GLog.d(
                "WatermarkPersonalizedEditVM",
                3,
                "WatermarkCameraPreviewDrawer callback send WATERMARK_CAMERA_GET_BITMAP"
            )
            // The bean already on the vm bus is reused when present, so its other fields travel
            // with this event; a new default bean is built only if the bus or bean is missing.
            val personalizedEditUiBean =
                vm.vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
                    ?: WatermarkPersonalizedEditUiBean()
            personalizedEditUiBean.id = WatermarkPersonalizedEditUiBeanId.WATERMARK_CAMERA_GET_BITMAP
            personalizedEditUiBean.cameraPreviewBitmap = bitmap
            vm.uiBeanPublisher?.publish(personalizedEditUiBean)
        }
    }
}
