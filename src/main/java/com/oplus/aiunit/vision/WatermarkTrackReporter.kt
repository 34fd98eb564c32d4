/*
 * Fills a tracking event with the result and operation types, a watermark_type of 3 and the spring
 * festival style ordinal, then saves it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack

class WatermarkTrackReporter(
    private val resultType: Int,
    private val operationType: Int,
    private val imagePack: WatermarkImagePack,
) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.apply {
            putProperty("result_type", resultType)
            putProperty("operation_type", operationType)
            putProperty("watermark_type", 3)
            // A null anywhere along the info chain stores a null spring_style instead of throwing.
            putProperty("spring_style", imagePack.info?.springFestivalParams?.style?.ordinal)
        }
        track.save()
    }
}
