/*
 * Wraps background work in a lazily built scheduler Job. The job checks a cancel flag and runs
 * onRun only if the task is not cancelled, then hands the result, or null, to onComplete and then
 * to onCompleteListener.
 */
package com.oplus.gallery.photo_page.task

import com.oplus.gallery.basebiz.task.IPriorityTask
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.Job

abstract class PhotoBgTask<Result> : IPriorityTask {

    /**
     * Volatile so that a cancel() from another thread is seen by the job's check.
     */
    @Volatile
    private var cancelled: Boolean = false

    override fun getId(): String = ""

    /**
     * Runs [onRun] unless cancelled, then notifies [onComplete] and [onCompleteListener].
     */
    internal val job: Job<Result> by lazy {
        Job<Result> {
            GLog.d(tag) { "call isCancelled:${isCancelled()}" }
            val result = if (!isCancelled()) onRun() else null
            onComplete(result)
            onCompleteListener?.invoke(result)
            result
        }
    }

    var onCompleteListener: ((Result?) -> Unit)? = null

    abstract val tag: String

    fun cancel() {
        cancelled = true
    }

    fun isCancelled(): Boolean = cancelled

    abstract fun onRun(): Result?

    open fun onComplete(result: Result?) {}
}
