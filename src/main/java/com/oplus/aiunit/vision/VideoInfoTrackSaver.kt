/*
 * Fills the given track with video info properties built from the captured map, then saves it, so
 * the properties are set before the save.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper
import java.util.HashMap
import kotlin.jvm.internal.Lambda

class VideoInfoTrackSaver(@JvmField val map: HashMap<String, String>) : Lambda<Unit>(1), Function1<SingleTrack, Unit> {
    override fun invoke(it: SingleTrack) {
        it.putProperties(VideoTrackHelper.addVideoInfo(map))
        it.save()
    }
}
