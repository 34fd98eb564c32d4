/*
 * Receives a cover bitmap from the editing pipeline, logs its size and elapsed time, then forwards
 * it with the HDR gain bitmap to coverResult.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

class PreviewCoverCallback(
    val coverResult: (Bitmap, Bitmap?) -> Unit,
    val startTime: Long
) : (Bitmap, IAvSink.HdrMetadataFrame?) -> Unit {

    override fun invoke(bitmap: Bitmap, hdrMetadataFrame: IAvSink.HdrMetadataFrame?) {
        GLog.d("OliveVM", 3) {
            val builder = LogMessageBuilder.newLogBuilder("[getPreviewCoverFromPipeline], bitmap wh=")
                .append(bitmap.width).append(',').append(bitmap.height).append(", cost time=")
            CostTimeLogHelper.appendCostTime(startTime, builder)
        }
        // Without an HDR metadata frame, null is passed as the second bitmap.
        coverResult.invoke(bitmap, hdrMetadataFrame?.gainBitmap)
    }
}
