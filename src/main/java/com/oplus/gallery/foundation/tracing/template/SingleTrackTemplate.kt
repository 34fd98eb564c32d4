/*
 * Packs one map of track fields into a TrackEntry, then drops the matching SingleTrack, by id,
 * from the tracker's store.
 */
package com.oplus.gallery.foundation.tracing.template

import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

/**
 * 上报单个Track数据的模板
 */
open class SingleTrackTemplate : TrackTemplate<Map<String, Any?>>() {

    companion object {
        @JvmStatic
        val INSTANCE = SingleTrackTemplate()
    }

    /**
     * The input map is copied, so later changes to the caller's map do not reach the entry.
     * Removal from the store happens only after the copy is made.
     */
    override fun pack(trackId: String, type: String, event: String, entry: Map<String, Any?>): TrackEntry {
        // Null values are kept: TrackQueue sends them as empty strings.
        @Suppress("UNCHECKED_CAST")
        val trackEntry = TrackEntry(type, event, entry.toMutableMap() as MutableMap<String, Any>)
        // 来自SingleTrack,需要将对应的track删除
        Tracker.trackStore.removeTrack(SingleTrack::class, trackId)
        return trackEntry
    }
}
