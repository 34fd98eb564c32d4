/*
 * Fills a tracking event with watermark settings and then saves it. The property keys are fixed
 * strings, and every value comes from the constructor except watermark_type, which is always 0.
 * The show flags are Ints rather than Booleans, so the caller chooses how they are encoded. save
 * is called once, after all eight properties have been put.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize

private class WatermarkTrackLambda(
    private val resultType: Int,
    private val operationType: Int,
    private val isShowCustomText: Int,
    private val isShowDeviceModel: Int,
    private val isShowLocation: Int,
    private val isShowTime: Int,
    private val fontSize: WatermarkTextSize,
    private val position: WatermarkPosition
) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("result_type", resultType)
        track.putProperty(
            "operation_type",
            operationType
        )
        track.putProperty(
            "watermark_type",
            0
        )
        track.putProperty(
            "is_show_custom_text",
            isShowCustomText
        )
        track.putProperty(
            "is_show_model",
            isShowDeviceModel
        )
        track.putProperty(
            "is_show_location",
            isShowLocation
        )
        track.putProperty(
            "is_show_time",
            isShowTime
        )
        track.putProperty(
            "font_size",
            fontSize
        )
        track.putProperty(
            "position",
            position
        )
        track.save()
    }
}
