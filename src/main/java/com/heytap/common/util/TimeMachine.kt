/*
 * Supplies the current time from a shared, replaceable java.time Clock that useFixedClockAt can
 * pin and useSystemDefaultZoneClock can restore. The clock is created lazily on a volatile field
 * under a class-level lock with double-checked null tests.
 */
package com.heytap.common.util

import android.os.Build
import com.heytap.annotation.RequiresApi
import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * 提供当前的时间，需要在Android 8.0以上的环境中使用
 */
object TimeMachine {
    @JvmField
    @Volatile
    var clock: Any? = null

    fun currentTimeMillis(): Long {
        // When clock is null, this call returns System.currentTimeMillis and initializes the
        // clock. Later calls read the clock, so a fixed clock freezes this value too.
        return if (clock != null && clock is Clock) {
            (clock as Clock).millis()
        } else {
            initClock()
            System.currentTimeMillis()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun getClock(): Clock {
        if (clock == null) {
            synchronized(TimeMachine::class.java) {
                if (clock == null) clock = Clock.systemDefaultZone()
            }
        }
        return clock as Clock
    }

    fun initClock() {
        clock ?: synchronized(TimeMachine::class.java) {
            if (clock == null) clock = Clock.systemDefaultZone()
        }
    }

    /**
     * 获取当前LocalDateTime
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun now(): LocalDateTime {
        return LocalDateTime.now(getClock())
    }

    /**
     * 使用一个固定时间点，忽略当前的流程
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun useFixedClockAt(date: LocalDateTime) {
        val zone = ZoneId.systemDefault()
        synchronized(TimeMachine::class.java) {
            // Fixing 10:00 local makes every later now() return 10:00 until the clock is replaced.
            clock = Clock.fixed(date.atZone(zone).toInstant(), zone)
        }
    }

    /**
     * 使用当前系统默认的时间流
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun useSystemDefaultZoneClock() {
        synchronized(TimeMachine::class.java) {
            clock = Clock.systemDefaultZone()
        }
    }
}
