/*
 * Copies every non-null map entry into the given track as a property, skipping null values, then
 * saves the track once after the loop.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Action to track sync link properties
 */
class SyncLinkTrackAction(private val map: Map<String, String?>) : (SingleTrack) -> Unit {
    override operator fun invoke(track: SingleTrack) {
        GLog.d("SyncLinkTrackManager", "trackSyncLink")
        for ((key, value) in this.map) {
            if (value != null) {
                track.putProperty(key, value)
            }
        }
        track.save()
    }
}
