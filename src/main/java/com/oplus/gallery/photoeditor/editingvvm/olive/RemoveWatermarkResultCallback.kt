/*
 * Sink for the watermark-free render: it logs the bitmap details, passes the bitmap and the
 * frame's gain bitmap to resultBlock, then releases the view model's session.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink.HdrMetadataFrame

class RemoveWatermarkResultCallback(
    private val resultBlock: (Bitmap?, Bitmap?) -> Unit,
    private val vm: OliveVM
) : (Bitmap, HdrMetadataFrame?) -> Unit {
    override fun invoke(bitmap: Bitmap, frame: HdrMetadataFrame?) {
        GLog.d("OliveVM", 3, RemoveWatermarkBitmapInfoLog(vm, bitmap, frame))
        resultBlock.invoke(bitmap, frame?.gainBitmap)
        // Release comes after resultBlock returns, so resultBlock runs while the session is still
        // held.
        vm.releaseSession()
    }
}
