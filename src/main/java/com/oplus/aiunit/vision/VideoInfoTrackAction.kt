/*
 * Adds video info derived from the map to a tracking event, then saves it; putting the properties
 * first includes them in the save.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper

class VideoInfoTrackAction (private val hashMap: HashMap<String, String>) : (SingleTrack) -> Unit {
    override fun invoke(track: SingleTrack) {
        track.putProperties(VideoTrackHelper.addVideoInfo(hashMap))
        track.save()
    }

}
