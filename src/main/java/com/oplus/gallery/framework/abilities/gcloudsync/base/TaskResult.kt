/*
 * Extends Result with a one-shot completion signal. A producer calls notifyFinish to set success
 * and code, while consumers block in waitReturn until that happens or a timeout passes. Both sides
 * synchronize on the same lazily created lock. The finished flag means a notify that arrives
 * before the wait is not lost.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base

import android.os.SystemClock
import com.oplus.gallery.business_lib.cloudsync.Result
import com.oplus.gallery.foundation.util.debug.GLog

open class TaskResult<Data>(isSuccess: Boolean = false, code: TaskResultCode = TaskResultCode.NOT_INIT) : Result<Data, TaskResultCode>(isSuccess, null, code) {

    private val lock: Lazy<Any> = lazy { Any() }
    fun getLock(): Any {
        return lock.value
    }

    @Volatile
    private var finished = false

    companion object {
        const val TAG = "TaskResult"
        /**
         * Three minutes in milliseconds; waitReturn's own default is 0, so callers must pass this
         * value explicitly.
         */
        const val DEFAULT_WAIT_TIME = 180_000L
    }

    fun notifyFinish(isSuccess: Boolean, code: TaskResultCode) {
        synchronized(getLock()) {
            finished = true
            this.isSuccess = isSuccess
            this.code = code
            (getLock() as Object).notifyAll()
        }
    }

    override fun toString() = StringBuilder("TaskResult--> ").append(hashCode()).append(": { isSuccess = ").append(isSuccess).append(", code = ").append(code).append("} ").toString()

    // A maxWaitTime of 0 waits until notifyFinish is called.
    @JvmOverloads
    fun waitReturn(maxWaitTime: Long = 0): TaskResult<Data> {
        synchronized(getLock()) {
            if (maxWaitTime == 0L) {
                while (!finished) {
                    try {
                        (getLock() as Object).wait()
                    } catch (e: InterruptedException) {
                        // An interrupt is only logged; the loop checks finished again and keeps
                        // waiting.
                        GLog.e(TAG, "waitReturn, error:", e)
                    }
                }
            } else {
                var current = SystemClock.elapsedRealtime()
                // The deadline is fixed once, and each wakeup waits only for the time left: woken
                // 50 ms into a 200 ms wait, the next wait is 150 ms.
                val expires = current + maxWaitTime
                while (!finished && current < expires) {
                    try {
                        (getLock() as Object).wait(expires - current)
                    } catch (e: InterruptedException) {
                        GLog.e(TAG, "waitReturn, error:", e)
                    }
                    current = SystemClock.elapsedRealtime()
                }
            }
            // After a timeout, the same object is returned with whatever isSuccess and code it
            // held before.
            return this
        }
    }
}
