/*
 * Turns timestamps into date labels for a fast scroller at day, month or year precision, caching
 * each label. The cache key is the start of the period the time falls in, so every time in the
 * same period reuses one formatted string. There is one cache per precision, and the caches are
 * never cleared for the life of the instance.
 */
package com.oplus.gallery.business_lib.util

import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Date

class FastScrollerMessageFormater {

    enum class Formater {
        YYYY_MM_DD,
        YYYY_MM,
        YYYY,
    }

    /**
     * Maps a period start time to its label. Entries are only ever added, never removed.
     */
    private val yearCache = mutableMapOf<Long, String>()
    private val monthCache = mutableMapOf<Long, String>()
    private val dayCache = mutableMapOf<Long, String>()

    /**
     * Picks the cache key for the chosen precision. For example, any two times on the same day
     * give the same day start.
     */
    private fun getPeriodStartTime(time: Long, formater: Formater): Long {
        return when (formater) {
            Formater.YYYY_MM_DD -> TimeUtils.getDayStartTime(time)
            Formater.YYYY_MM -> TimeUtils.getMonthStartTime(time)
            Formater.YYYY -> TimeUtils.getYearStartTime(time)
        }
    }

    /**
     * Format the time templates of scroller display.
     * Formatted results are cached by the start time of their day, month or year.
     */
    fun format(time: Long, formater: Formater = Formater.YYYY_MM_DD): String {
        // Each branch first finds the period start, then either returns the cached label or
        // formats the original time once and stores it.
        return when (formater) {
            Formater.YYYY_MM_DD -> {
                val timeline = getPeriodStartTime(time, Formater.YYYY_MM_DD)
                if (dayCache.containsKey(timeline)) {
                    dayCache.getValue(timeline)
                } else {
                    // The !! throws a NullPointerException if the formatter returns null, and then
                    // nothing is cached.
                    val date = TimeUtils.getYMDDate(Date(time))!!
                    dayCache[timeline] = date
                    date
                }
            }

            Formater.YYYY_MM -> {
                val timeline = getPeriodStartTime(time, Formater.YYYY_MM)
                if (monthCache.containsKey(timeline)) {
                    monthCache.getValue(timeline)
                } else {
                    // The month label alone is formatted with the global context, so
                    // ContextGetter.context must already be set.
                    val date = TimeUtils.getFormatYMDate(ContextGetter.context, time)!!
                    monthCache[timeline] = date
                    date
                }
            }

            Formater.YYYY -> {
                val timeline = getPeriodStartTime(time, Formater.YYYY)
                if (yearCache.containsKey(timeline)) {
                    yearCache.getValue(timeline)
                } else {
                    val date = TimeUtils.getYearDate(Date(time))!!
                    yearCache[timeline] = date
                    date
                }
            }
        }
    }
}
