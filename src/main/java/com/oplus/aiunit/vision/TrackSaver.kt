/*
 * Saves one tracking event under fixed identifiers, copying every entry of the given map into it
 * as properties before the single save call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.collections.ExtraMap

class TrackSaver(private val trackMap: ExtraMap) {

    fun save() {
        val track = Tracker.trackStore.createSingleTrack(
            "2006007076",
            "2006007"
        )
        for ((key, value) in trackMap) {
            track.putProperty(key, value)
        }
        track.save()
    }
}
