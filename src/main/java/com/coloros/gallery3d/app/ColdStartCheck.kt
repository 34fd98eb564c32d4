/*
 * Marks the first foreground cold start of each day on MainActivity. The shared enabledFlag acts
 * as a one-shot trigger, and a stored timestamp decides whether today already counted. Calls made
 * while the flag is false change nothing.
 */
package com.coloros.gallery3d.app

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

class ColdStartCheck(private val activity: MainActivity) {
    /**
     * Consumes the pending flag and marks the activity when no foreground cold start was recorded today.
     */
    fun check() {
        if (MainActivity.enabledFlag) {
            // Cleared before the date test, so the trigger is used up even when today was already
            // recorded.
            MainActivity.enabledFlag = false
            // A missing pref reads as 0L, the epoch, which is never today, so the very first run
            // marks the day and stores the current time.
            if (!TimeUtils.isToday(ComponentPrefUtils.getLongPref(activity, LAST_FOREGROUND_COLD_START_TIME_KEY, 0L))) {
                activity.isFirstColdStartToday = true
                ComponentPrefUtils.setLongPref(activity, LAST_FOREGROUND_COLD_START_TIME_KEY, System.currentTimeMillis())
            }
        }
    }

    companion object {
        private const val LAST_FOREGROUND_COLD_START_TIME_KEY = "last_foreground_cold_start_time"
    }
}
