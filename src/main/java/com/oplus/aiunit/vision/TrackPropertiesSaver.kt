/*
 * Adds video info built from the captured map to a tracking event's properties, then saves the
 * event.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper

class TrackPropertiesSaver(private val map: HashMap<String, String>) :
    (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperties(VideoTrackHelper.addVideoInfo(map))
        track.save()
    }
}
