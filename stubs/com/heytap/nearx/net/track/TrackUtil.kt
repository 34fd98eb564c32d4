// Stand-in for the network SDK's check for the host's tracking SDK (version 3 = TrackApi).
package com.heytap.nearx.net.track

import android.util.Log

object TrackUtil {
    @Volatile
    private var v3Initialized = false

    /** True when the tracking SDK's TrackApi is on the class path. */
    @JvmStatic
    fun hasV3(): Boolean = try {
        Class.forName("com.oplus.nearx.track.TrackApi")
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    @JvmStatic
    fun initTrackV3() {
        if (!v3Initialized) {
            v3Initialized = true
            Log.d("TrackUtil", "network statistics go through TrackApi")
        }
    }
}
