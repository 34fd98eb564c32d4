/*
 * Packs each tracking event through the base template after adding every trackMap entry to the
 * event's entry map; where a key appears in both, the trackMap value wins.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack

import com.oplus.gallery.foundation.tracing.TrackEntry
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate

class PhotoTrackTemplate(val trackMap: Map<String, Any>) : DcsSingleTrackTemplate() {
    override fun pack(trackId: String, type: String, event: String, entry: Map<String, Any?>): TrackEntry {
        return super.pack(trackId, type, event, entry + trackMap)
    }
}
