// Stand-in for the network SDK's upload rate limit: at most MAX_PER_DAY reports a day, counted in
// the SDK's SharedPreferences.
package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

class StatRateHelper(private val sp: SharedPreferences?) {
    companion object {
        const val MAX_PER_DAY = 100
        private const val KEY_DAY = "stat_rate_day"
        private const val KEY_COUNT = "stat_rate_count"
    }

    private fun today(): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())

    @Synchronized
    fun canUpload(): Boolean {
        val prefs = sp ?: return true
        if (prefs.getLong(KEY_DAY, -1) != today()) return true
        return prefs.getInt(KEY_COUNT, 0) < MAX_PER_DAY
    }

    @Synchronized
    fun save() {
        val prefs = sp ?: return
        val day = today()
        val count = if (prefs.getLong(KEY_DAY, -1) == day) prefs.getInt(KEY_COUNT, 0) else 0
        prefs.edit().putLong(KEY_DAY, day).putInt(KEY_COUNT, count + 1).apply()
    }
}
