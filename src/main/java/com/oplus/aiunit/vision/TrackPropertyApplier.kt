/*
 * Copies every entry of the extra map onto a track as a property and then saves the track. The
 * save happens once, after all entries, even when the map is empty.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.collections.ExtraMap

class TrackPropertyApplier(val trackMap: ExtraMap) : (SingleTrack) -> Unit {
    override fun invoke(singleTrack: SingleTrack) {
        val iterator = trackMap.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            singleTrack.putProperty(key, value)
        }
        singleTrack.save()
    }
}
