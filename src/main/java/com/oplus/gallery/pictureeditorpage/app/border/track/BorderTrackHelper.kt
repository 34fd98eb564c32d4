/*
 * Reports one border result event: each call copies the entry's three integers into a single track
 * record under fixed event identifiers and saves it.
 */
package com.oplus.gallery.pictureeditorpage.app.border.track

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.standard_lib.app.TrackScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * 边框埋点
 */
object BorderTrackHelper {

    /**
     * 上报边框数据结果
     */
    @JvmStatic
    fun trackBorderData(entry: BorderTrackEntry) {
        // Launched on the IO dispatcher within TrackScope, so the caller returns at once and the
        // record is written later.
        TrackScope.launch(Dispatchers.IO) {
            Tracker.trackStore.createSingleTrack("2006025017", "2006025") {
                it.putProperty("result_type", entry.resultType)
                it.putProperty("device", entry.device)
                it.putProperty("border_type", entry.borderType)
                it.save()
            }
        }
    }

}
