/*
 * Fills a tracking event with the chosen watermark style id, colour, text source and logo, then
 * saves it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle

class WatermarkStyleTracker(
    private val style: WatermarkMasterStyle,
    private val watermarkColor: Int,
    private val textSource: String,
    private val logo: String
) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("watermark_style_id", style.styleId)
        track.putProperty("watermark_color", watermarkColor)
        track.putProperty("watermark_text_source", textSource)
        track.putProperty("watermark_logo", logo)
        // Save runs after all four properties are put, so the saved event holds each of them.
        track.save()
    }
}
