/*
 * Fills one tracking event with the result type, the operation type, a fixed watermark type and
 * the spring style, then saves it, so every property must be set before save.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

class SpringFestivalTrackLambda(
    private val resultType: Int, private val operationType: Int, private val imageInfo: WatermarkInfo
) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("result_type", resultType)
        track.putProperty("operation_type", operationType)
        track.putProperty(
            "watermark_type", 3
        )
        // This is null when the info has no spring-festival params or no style; otherwise it is
        // the style's enum ordinal.
        track.putProperty(
            "spring_style", imageInfo.springFestivalParams?.style?.ordinal
        )
        track.save()
    }
}
