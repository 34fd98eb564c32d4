/*
 * Adds the copywriting content and stay time to a track when they are present, then always saves
 * it. Null values are simply not set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class TrackStayTimeCallback(
    private val configStr: String?,
    private val stayTime: Long?,
) : (SingleTrack) -> Unit {

    override fun invoke(track: SingleTrack) {
        configStr?.let { track.putProperty("copywriting_content", it) }
        stayTime?.let { track.putProperty("stay_time", it) }
        track.save()
    }

}
