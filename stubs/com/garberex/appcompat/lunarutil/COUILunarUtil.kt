// Stand-in for the outside UI library's lunar calendar helper: hands on to the platform's ICU
// ChineseCalendar (lunar years counted like the Gregorian year they mostly fall in).
package com.garberex.appcompat.lunarutil

import android.icu.util.Calendar
import android.icu.util.ChineseCalendar
import java.util.Date

object COUILunarUtil {
    /** Chinese-calendar extended year of the lunar year that starts in Gregorian [year]. */
    private fun extendedYear(year: Int) = year + 2637

    /** The leap month (1..12) of lunar [year], or 0 when it has none. */
    @JvmStatic
    fun leapMonth(year: Int): Int {
        val calendar = ChineseCalendar()
        for (month in 1..12) {
            calendar.clear()
            calendar.set(Calendar.EXTENDED_YEAR, extendedYear(year))
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(ChineseCalendar.IS_LEAP_MONTH, 1)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && calendar.get(Calendar.MONTH) == month - 1) return month
        }
        return 0
    }

    /** The Gregorian date of lunar [year]-[month]-[day] ([isLeap] for the leap month), or null if there is none. */
    @JvmStatic
    fun lunarToSolar(year: Int, month: Int, day: Int, isLeap: Boolean): Date? {
        if (month !in 1..12 || day !in 1..30) return null
        val calendar = ChineseCalendar()
        calendar.clear()
        calendar.set(Calendar.EXTENDED_YEAR, extendedYear(year))
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, if (isLeap) 1 else 0)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        return try {
            calendar.time
        } catch (_: IllegalArgumentException) {
            null
        }
    }
}
