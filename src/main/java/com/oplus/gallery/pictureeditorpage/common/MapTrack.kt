package com.oplus.gallery.pictureeditorpage.common

import com.oplus.gallery.foundation.tracing.Tracker

/**
 * Save [Map] data.
 *
 * @param map the property map
 */
internal class MapTrack(private val map: Map<String, String>) {
    operator fun invoke() {
        val track = Tracker.trackStore
            .createSingleTrack("2006007074", "2006007")
        // The track is saved even when the map is empty.
        track.putProperties(map)
        track.save()
    }
}
