package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStatus
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdUiBean
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVM

class PreviewBitmapCallback(
    private val vm: AihdVM
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null preview fails the task: the UI gets STATUS_FAIL with error code 4, then the VM
        // status changes.
        if (bitmap == null) {
            vm.uiChannel?.publish(
                AihdUiBean(
                    status = AihdStatus.STATUS_FAIL,
                    errorCode = 4,
                    msg = "previewBitmap is null",
                    params = vm.paramsBean
                )
            )
            vm.onStatusChange(AihdStatus.STATUS_FAIL)
            GLog.e("AihdVM", 3) {
                "[checkAndExecute] error, can't not previewBitmap"
            }
        } else {
            // Execution goes ahead only when a preview bitmap exists.
            vm.execute()
        }
    }
}
