/*
 * Creates a single track, copies every key-value pair of the given ExtraMap onto it as properties,
 * then saves it; being suspend, it must run in a coroutine.
 */
package com.oplus.gallery.pictureeditorpage.common

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.collections.ExtraMap

class TrackSaveLambda(private val trackMap: ExtraMap) {

    suspend operator fun invoke() {
        val saveTrack = Tracker.trackStore.createSingleTrack("2006007076", "2006007")
        trackMap.onEach { (key, value) ->
            saveTrack.putProperty(key, value)
        }
        // Saving comes last, so the stored track carries every property from the map.
        saveTrack.save()
    }
}
