/*
 * Fills a watermark tracking event with the result and operation types, then stores watermark_type
 * as 1 when isHasselDevice() is true and 2 otherwise.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack

class WatermarkTrackLambda(
    private val resultType: Int,
    private val operationType: Int,
    private val imagePack: WatermarkImagePack,
) : Function1<SingleTrack, Unit> {
    override fun invoke(track: SingleTrack) {
        track.putProperty("result_type", resultType)
        track.putProperty("operation_type", operationType)
        TrackPropertyHelper.saveTrackProperty(if (imagePack.isHasselDevice()) 1 else 2, track, "watermark_type")
    }
}
