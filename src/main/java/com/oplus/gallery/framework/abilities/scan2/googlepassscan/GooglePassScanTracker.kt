/*
 * Records one tracking event per successful state write, tagged as a background (batch) or
 * foreground (single-item) scan.
 */
package com.oplus.gallery.framework.abilities.scan2.googlepassscan

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.debug.GLog

internal object GooglePassScanTracker {

    private const val TAG = "GooglePassScanTracker"

    const val BACKGROUND_SCAN = 0

    const val FOREGROUND_SCAN = 1

    @JvmStatic
    fun tracePassSuccess(type: Int) {
        Tracker.trackStore.createSingleTrack(
            "2006007090",
            "2006007"
        ) { track ->
            track.putProperty("scan_type", type)
            GLog.d(TAG, 3) { "trace google pass scan type:$type" }
            track.save()
        }
    }

}
