/*
 * Copies every entry of an ExtraMap into one single track created under fixed ids, then saves it
 * when invoked.
 */
package com.oplus.gallery.pictureeditorpage.common

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.collections.ExtraMap

/**
 * Save [ExtraMap] data.
 *
 * @param map the [ExtraMap] map
 */
class ExtraMapTrack(private val map: ExtraMap) {
    operator fun invoke() {
        val track = Tracker.trackStore
            .createSingleTrack("2006025030", "2006025")
        for ((key, value) in map) {
            track.putProperty(key, value)
        }
        // Saving after the loop ensures every entry is attached.
        track.save()
    }
}
