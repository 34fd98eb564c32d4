/*
 * Reports manual-play events for Olive photos. trackOLiveManualPlayEvent launches in TrackScope
 * and fills a new map with the file size and the codes carried by the format, status and play-type
 * values. It then submits the map as a single track under a fixed event id.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.launch

internal class OliveProductTracker : IOliveProductTracker {

    private fun trackOliveEvent(eventId: String, trackMap: ExtraMap) {
        Tracker.trackStore.createSingleTrack(eventId, "2006007", DcsSingleTrackTemplate()) {
            it.putProperties(trackMap)
        }
    }

    override fun trackOLiveManualPlayEvent(
        fileSize: Long,
        fileFormat: OLiveFileFormat,
        fileStatus: OLiveFileStatus,
        playType: OLivePlayType
    ) {
        // A fresh map is built inside each coroutine, so concurrent calls share no state.
        TrackScope.launch {
            val trackMap = ExtraMap()
            trackMap.putLong("file_size", fileSize)
            trackMap.putString("file_format", fileFormat.format)
            trackMap.putInt("file_status", fileStatus.status)
            trackMap.putInt("play_type", playType.type)
            trackOliveEvent("2006007075", trackMap)
        }
    }
}
