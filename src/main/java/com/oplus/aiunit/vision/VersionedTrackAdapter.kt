/*
 * Sends the adapter's inherited data as a tracking event, with the path chosen by mode. Mode 0
 * builds a TrackEvent, copies each data entry into it and commits it under the context for appId.
 * Any other mode converts data to JSON and sends it through TrackApi.
 */
package com.oplus.aiunit.vision

import com.heytap.common.Logger
import com.heytap.nearx.net.track.TrackAdapter
import com.heytap.nearx.net.track.toJSONObject
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent
import com.oplus.nearx.track.TrackApi

class VersionedTrackAdapter(private val logger: Logger, private val mode: Int) : TrackAdapter() {

    override fun track(appId: Int, categoryId: String, eventId: String) {
        when (mode) {
            0 -> trackEvent(appId, categoryId, eventId)
            else -> {
                logger.d("TrackAdapter", "V3TrackAdapter.track $data")
                val json = data.toJSONObject()
                // This path ignores appId and uses a fixed instance id.
                TrackApi.getInstance(20214L).track(categoryId, eventId, json)
            }
        }
    }

    private fun trackEvent(appId: Int, categoryId: String, eventId: String) {
        logger.d("TrackAdapter", "V2TrackAdapter.track " + data.toString())
        val trackEvent = TrackEvent(categoryId, eventId)
        // Each key and value pair is added to the event before the single commit.
        data.forEach {
            trackEvent.add(it.key, it.value)
        }
        trackEvent.commit(TrackContext.get(appId))
    }
}
