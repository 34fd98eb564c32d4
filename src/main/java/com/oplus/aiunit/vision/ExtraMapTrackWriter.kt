/*
 * Copies every entry of an extra map into a single track as a property, then saves the track.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.collections.ExtraMap

internal class ExtraMapTrackWriter(private val trackMap: ExtraMap) : (SingleTrack) -> Unit {
    override fun invoke(singleTrack: SingleTrack) {
        for (entry in trackMap) {
            singleTrack.putProperty(entry.key, entry.value)
        }
        // Saving comes after the loop, so the track is stored with all properties already set.
        singleTrack.save()
    }
}
