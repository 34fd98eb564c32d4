/*
 * Fills a click tracking event with the select type and, only when present, the image label, then
 * hands it to VisionLogHelper with the style and a click_btn key.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class ClickTrackAction(private val selectType: String?, private val imgLabel: String?, private val style: Int) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("select_type", selectType)
        imgLabel?.let {
            track.putProperty("image_label_id", it)
        }
        VisionLogHelper.saveTrackProperty(style, track, "click_btn")
    }

}
