/*
 * Builds a removeWatermark log message that describes the bitmap and the frame's gain bitmap
 * through the view model's getBitmapInfo.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

import com.oplus.gallery.framework.abilities.editing.sink.IAvSink.HdrMetadataFrame

class RemoveWatermarkBitmapInfoLog(
    private val vm: OliveVM,
    private val bitmap: Bitmap,
    private val hdrMetadataFrame: HdrMetadataFrame?
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[removeWatermark] noMarkBitmap: ")
            .append(vm.getBitmapInfo(bitmap)).append(", gainMap:")
            .append(vm.getBitmapInfo(hdrMetadataFrame?.gainBitmap)).toString()
    }
}
