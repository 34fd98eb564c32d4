/*
 * A request callback that hands resultBlock the returned content bitmap, or the source bitmap when
 * none came back, always with a null gainmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestDataCallBack
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.OutputData

class NoWatermarkOriginalCoverBitmapCallback(
    private val bitmap: Bitmap,
    private val resultBlock: (Bitmap?, Bitmap?) -> Unit
) : RequestDataCallBack {
    override fun onResponse(time: Long, data: OutputData) {
        val afterBitmap = data.contentBitmap ?: bitmap
        // resultBlock runs before the recycle below, so it must not keep the source bitmap when a
        // replacement was returned.
        resultBlock(afterBitmap, null)
        // The source bitmap is only released when a new content bitmap replaced it
        if (afterBitmap != bitmap) {
            bitmap.recycle()
        }
    }
}
