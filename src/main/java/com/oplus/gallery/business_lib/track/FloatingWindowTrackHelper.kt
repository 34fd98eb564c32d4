/*
 * Records one drag-to-share from the floating window as a single track, storing image and video
 * counts, the drag page and source, and the share result.
 */
package com.oplus.gallery.business_lib.track

import com.oplus.gallery.foundation.tracing.Tracker

object FloatingWindowTrackHelper {

    @JvmStatic
    fun trackDragShare(imgCnt: Int?, videoCnt: Int?, dragPage: String?, dragSource: String?, shareResult: String?) {
        Tracker.trackStore.createSingleTrack("2006015001", "2006015") { trackItem ->
            trackItem.putProperty("pic_cnt", imgCnt)
            trackItem.putProperty("video_cnt", videoCnt)
            trackItem.putProperty("drag_page", dragPage)
            trackItem.putProperty("drag_source", dragSource)
            trackItem.putProperty("share_result", shareResult)
            trackItem.save()
        }
    }

}
