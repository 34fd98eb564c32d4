/*
 * Creates a fresh empty ArrayMap bucket of tracks by id; TrackStore.addTrack uses it when a class
 * has none.
 */
package com.oplus.gallery.foundation.tracing

import androidx.collection.ArrayMap
import com.oplus.gallery.foundation.tracing.track.Track
import kotlin.reflect.KClass

internal object TrackBucketFactory : (KClass<*>) -> MutableMap<String, Track> {
    override fun invoke(it: KClass<*>): MutableMap<String, Track> {
        return ArrayMap()
    }
}
