/*
 * Records watermark_style_id as none on the given track, then saves the track.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

object WatermarkStyleNoneTrackAction : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperty("watermark_style_id", "none")
        track.save()
    }
}
