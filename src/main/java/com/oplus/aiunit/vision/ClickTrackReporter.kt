/*
 * Fills a click tracking event with the select type and an optional image label, then hands it to
 * VisionLogHelper under click_btn for the given operation type.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class ClickTrackReporter(
    private val selectType: String?,
    private val imageLabel: String?,
    private val operationType: Int
) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("select_type", selectType)
        // image_label_id is added only when a label exists; select_type is put even when null.
        if (imageLabel != null) {
            track.putProperty("image_label_id", imageLabel)
        }
        VisionLogHelper.saveTrackProperty(operationType, track, "click_btn")
    }
}
