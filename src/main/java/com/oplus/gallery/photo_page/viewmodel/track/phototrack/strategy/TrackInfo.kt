package com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy

/**
 * Cached between calls as a JSON string, so every field must survive a Gson round trip.
 */
data class TrackInfo<Report : Any>(
    /**
     * key of cache.
     */
    val trackKey: String,
    /**
     * report info.
     */
    val report: Report,
    /**
     * track time in milliseconds.
     */
    val trackTime: Long,
    /**
     * The first time enter.
     */
    val isTrackFirstTime: Boolean,
    /**
     * millisecond time interval between two tracks.
     * <= 0 means track.
     * > 0 means cache but not track, unless it is the first time.
     */
    val timeInterval: Long
)
