/*
 * Returns a new, empty ArrayMap track bucket for any class; the class argument is ignored.
 */
package com.oplus.gallery.foundation.tracing

import androidx.collection.ArrayMap
import com.oplus.gallery.foundation.tracing.track.Track
import kotlin.reflect.KClass

internal object TrackBucketDefaultFactory : (KClass<*>) -> MutableMap<String, Track> {
    override fun invoke(it: KClass<*>): MutableMap<String, Track> {
        return ArrayMap()
    }
}
