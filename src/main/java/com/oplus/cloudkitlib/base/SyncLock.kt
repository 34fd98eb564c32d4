/*
 * Lets one thread block until another thread reports the result of an async call. notifyFinish
 * stores the result and wakes waiters on the same monitor that waitReturn waits on, and waitReturn
 * returns the stored result. The finished flag is only ever set to true, so each instance serves a
 * single completion, and a waitReturn after notifyFinish returns at once.
 */
package com.oplus.cloudkitlib.base

import android.os.SystemClock
import android.util.Log

/**
 * A lock used for synchronous methods to wait for the synchronous result from async-method
 */
class SyncLock {

    @Volatile
    private var finished: Boolean = false
    /**
     * Stays as this failed result with code 1 when a timed wait ends before notifyFinish is
     * called.
     */
    @Volatile
    var syncResult = SyncResult(false, 1)

    fun notifyFinish(result: SyncResult) {
        synchronized(this) {
            this.finished = true
            this.syncResult = result
            (this as Object).notifyAll()
        }
    }

    @JvmOverloads
    fun waitReturn(waitTime: Long = 0L): SyncResult {
        synchronized(this) {
            if (waitTime == 0L) {
                // Looping keeps the thread waiting through spurious wakeups and through
                // interruptions, which are only logged.
                while (!this.finished) {
                    try {
                        (this as Object).wait()
                    } catch (ie: InterruptedException) {
                        Log.d(TAG, "waitReturn $ie")
                    }
                }
            } else {
                // block sync mode
                var nowTime = SystemClock.elapsedRealtime()
                val endTime = waitTime + nowTime
                while (!this.finished && nowTime < endTime) {
                    // Always positive, because the loop runs only while nowTime < endTime, and
                    // wait(0) would block with no limit. With waitTime 180000, a wakeup after
                    // 60000 ms waits again for the remaining 120000.
                    val timeOut = endTime - nowTime
                    try {
                        (this as Object).wait(timeOut)
                    } catch (ie: InterruptedException) {
                        Log.d(TAG, "waitReturn $ie")
                    }
                    nowTime = SystemClock.elapsedRealtime()
                }
            }
            return this.syncResult
        }
    }

    companion object {
        const val TAG = "SyncLock"

        // 3 min
        const val DEFAULT_WAIT_TIME = 3 * 60 * 1000L
    }
}
