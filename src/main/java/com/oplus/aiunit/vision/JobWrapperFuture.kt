/*
 * Wraps an already finished JobWrapper result as a Future. The value and cancelled flag are fixed
 * at construction, isDone always returns true, and waitDone and cancel do nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.taskscheduling.ext.JobWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.thread.Future

import kotlinx.coroutines.Job

class JobWrapperFuture<T>(
    private val jobWrapper: JobWrapper,
    private val value: T?,
    private val cancelled: Boolean,
) : Future<T> {
    override fun get(): T? = value

    override fun waitDone() {}

    override fun getJob(): Job? {
        // If the job is not set yet, this waits at most 100 ms on the wrapper's lock for it and
        // then returns whatever job is present, which may still be null. Interruption is logged
        // rather than thrown.
        synchronized(jobWrapper.lock) {
            if (jobWrapper.job == null) {
                runCatching {
                    (jobWrapper.lock as Object).wait(100L)
                }.onFailure {
                    GLog.e("CoroutineScopeExt", "job get : ", it)
                }
            }
        }
        return jobWrapper.job
    }

    override fun isDone(): Boolean = true

    override fun isCancelled(): Boolean = cancelled

    override fun cancel() {}
}
