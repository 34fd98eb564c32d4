/*
 * Reports each TrackInfo at once through onTrack, or holds it in a cache keyed by trackKey so it
 * can be merged with later ones. consume merges a cached entry's report with the incoming one and
 * reports once trackTime has advanced by timeInterval. After a report, the info returned by
 * onTrack is cached, or the key is removed if it returns null.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy

import android.content.Context

class TrackInfoConsumer(val context: Context) {

    private fun <Report : Any> cacheOrTrack(
        info: TrackInfo<Report>,
        onTrack: (TrackInfo<Report>) -> TrackInfo<Report>?,
        trackCache: CacheObjectOperator<TrackInfo<Report>>
    ) {
        // First-time info, or info with a non-positive interval, is reported at once; any other
        // info is only cached.
        if (info.isTrackFirstTime || info.timeInterval <= 0) {
            onTrack(info)?.let {
                trackCache.cache(info.trackKey, it)
            } ?: trackCache.remove(info.trackKey)
        } else {
            trackCache.cache(info.trackKey, info)
        }
    }

    /**
     * consume [TrackInfo]
     *
     * @param onMergeReport merge opt on twice track
     * @param onTrack on track opt
     */
    fun <Report : Any> consume(
        trackInfo: TrackInfo<Report>,
        onMergeReport: (before: Report, current: Report) -> Report,
        onTrack: (TrackInfo<Report>) -> TrackInfo<Report>?
    ) {
        val trackCache = CacheObjectOperator(
            context,
            valueClass = trackInfo.javaClass
        )
        val cacheInfo = trackCache.get(trackInfo.trackKey)
        // With no readable cached entry, the incoming info is handled alone, without a merge.
        if (cacheInfo == null) {
            // no exists track cache
            cacheOrTrack(trackInfo, onTrack, trackCache)
        } else if (runCatching { cacheInfo.copy() }.isSuccess) {
            // exists track cache
            // when next two track interval is longer than the preset value
            val isTrackNow = trackInfo.trackTime - cacheInfo.trackTime >= trackInfo.timeInterval
            // While waiting, the merged info keeps the cached trackTime, so the interval is
            // counted from that stored time and not from each new call.
            val newCacheInfo = TrackInfo(
                trackKey = trackInfo.trackKey,
                report = onMergeReport(
                    cacheInfo.report,
                    trackInfo.report
                ),
                trackTime = if (isTrackNow) trackInfo.trackTime else cacheInfo.trackTime,
                isTrackFirstTime = trackInfo.isTrackFirstTime,
                timeInterval = trackInfo.timeInterval
            )
            // Example: cached time 1000, new time 7000 and interval 5000 give 6000 >= 5000, so the
            // merged info is reported; with interval 8000 it is only cached.
            if (isTrackNow) {
                onTrack(newCacheInfo)
                    ?.let {
                        trackCache.cache(it.trackKey, it)
                    } ?: trackCache.remove(trackInfo.trackKey)
            } else {
                trackCache.cache(newCacheInfo.trackKey, newCacheInfo)
            }
        } else {
            // exists track cache, but failed convert
            cacheOrTrack(trackInfo, onTrack, trackCache)
        }
    }
}
