/*
 * Remembers a last update time per key and works out how long a key must wait before it may update
 * again, within a window of TIME_LINE_GOD_TIME_INTERVAL.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.os.SystemClock

import com.oplus.gallery.foundation.util.math.MathUtil

class TimeInterval {
    val lastUpdateTimes = mutableMapOf<String, Long>()

    fun getDelayTime(key: String): Long {
        val interval = TIME_LINE_GOD_TIME_INTERVAL
        if (!lastUpdateTimes.contains(key)) {
            lastUpdateTimes[key] = 0
        }
        // An unseen key is stored as 0 and usually gets no delay. A key updated 400 ms ago waits
        // 1100 ms, and the result is clamped to 0..1500. Times given to updateTime must use the
        // elapsedRealtime clock to match this check.
        return MathUtil.clamp(interval - (SystemClock.elapsedRealtime() - (lastUpdateTimes[key] ?: 0L)), 0L, interval)
    }

    fun updateTime(key: String, time: Long) {
        lastUpdateTimes[key] = time
    }

    companion object {
        const val TIME_LINE_GOD_TIME_INTERVAL: Long = 1500L
    }

}
