/*
 * Runs a block on the caller's thread while a Runnable, posted with a delay to the main looper,
 * logs a debug message if the block outlasts the timeout. The callback is removed in finally once
 * the block returns or throws, so a fast block logs nothing. logTimeOut uses a per-thread
 * TimeoutInfo as that Runnable and marks it inUse while timing.
 */
package com.oplus.gallery.foundation.util.debug

import android.os.Handler
import android.os.Looper

internal object TimeoutDefect {
    /**
     * Each thread keeps one TimeoutInfo and reuses it when it is not in use, instead of allocating
     * a new Runnable per call.
     */
    private val timeoutInfoHolder = ThreadLocal<TimeoutInfo>()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun logTimeOut(tag: String, timeOutMillis: Long, func: () -> Unit) {
        val threadId = Thread.currentThread().toString()
        var timeoutInfo = timeoutInfoHolder.get()
        // A nested call on the same thread finds inUse true and builds a fresh instance, so the
        // outer call's tag and timeout stay intact.
        if (timeoutInfo == null || timeoutInfo.inUse) {
            timeoutInfo = object : TimeoutInfo(threadId, tag) {
                override fun run() {
                    GLog.d(
                        "TimeoutDefect",
                        "logTimeOut, Thread Id={$threadId}, tag={$taskInfo} spend more than {$timeoutValue}ms"
                    )
                }
            }
            timeoutInfoHolder.set(timeoutInfo)
        } else {
            timeoutInfo.threadInfo = threadId
            timeoutInfo.taskInfo = tag
        }
        timeoutInfo.timeoutValue = timeOutMillis
        timeoutInfo.inUse = true
        try {
            timing(timeOutMillis, func, timeoutInfo)
        } finally {
            // Cleared in finally so a later call on this thread can reuse the instance even after
            // the block throws.
            timeoutInfo.inUse = false
        }
    }

    fun timing(timeOutMillis: Long, timedFunc: () -> Unit, timeoutCallback: Runnable) {
        // A timeout of zero or less posts no callback and simply runs the block.
        if (timeOutMillis <= 0L) {
            GLog.w("TimeoutDefect", "timing timeOutMillis invalid!")
            timedFunc()
            return
        }
        try {
            mainHandler.postDelayed(timeoutCallback, timeOutMillis)
            timedFunc()
        } finally {
            mainHandler.removeCallbacks(timeoutCallback)
        }
    }

    abstract class TimeoutInfo(
        @Volatile var threadInfo: String = "",
        @Volatile var taskInfo: String = ""
    ) : Runnable {
        @Volatile
        var timeoutValue: Long = 0L

        var inUse: Boolean = false
    }
}
