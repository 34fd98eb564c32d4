/*
 * Fills a SingleTrack with three properties: result_type, operation_type and a watermark_type
 * taken from the image's device check.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

class WatermarkTrackProperties(private val resultType:Int,private val operationType:Int,private val imageInfo: WatermarkInfo) :
    Function1<SingleTrack, Unit> {
    override fun invoke(track: SingleTrack) {
        track.putProperty("result_type", resultType)
        track.putProperty("operation_type", operationType)
        // watermark_type is 1 when imageInfo.isHasselDevice() returns true and 2 otherwise. It is
        // written through ListJoiner.saveTrackProperty, not through putProperty.
        ListJoiner.saveTrackProperty(if (this.imageInfo.isHasselDevice()) 1 else 2, track, "watermark_type")
    }
}
