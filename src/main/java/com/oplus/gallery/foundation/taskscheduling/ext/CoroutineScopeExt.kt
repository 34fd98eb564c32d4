package com.oplus.gallery.foundation.taskscheduling.ext

import android.os.Looper
import com.oplus.aiunit.vision.JobWrapperFuture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.thread.FutureListener
import com.oplus.gallery.standard_lib.thread.ThreadPool
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async as asyncCoroutine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch as launchCoroutine

/**
 * Provide additional support of extended method to perform tasks in ThreadPool.
 * @param context CoroutineContext to use in the coroutine
 * @param start CoroutineStart mode to use in the coroutine
 * @param block task
 * @param listener callback when task is finished
 */
inline fun <T> CoroutineScope.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: ThreadPool.Job<T>,
    listener: FutureListener<T>? = null
): Deferred<T> {
    val jobWrapper = JobWrapper()
    val result = asyncCoroutine(context, start) {
        kotlin.runCatching {
            block.run(object : ThreadPool.JobContext {
                // The block must poll this, because the coroutine's isActive is its only cancel
                // signal. Cancel listeners are dropped and never called.
                override fun isCancelled(): Boolean = !this@async.isActive
                override fun setMode(mode: Int): Boolean = true
                override fun setCancelListener(listener: ThreadPool.CancelListener?) {
                }

            })
        }.let {
            it.exceptionOrNull()?.let { e ->
                GLog.e("CoroutineScopeExt", "async: ", e)
            }
            // The listener is called even when the block throws: the result is then null, and the
            // flag reports whether the scope was cancelled.
            listener?.onFutureDone(JobWrapperFuture(jobWrapper, it.getOrNull(), !this@async.isActive))
            // This rethrows the block's exception, so the Deferred fails rather than completing
            // with null.
            it.getOrThrow()
        }
    }
    // The coroutine may already be running before the wrapper receives its job.
    jobWrapper.setJob(result)
    return result
}

/**
 * Provide additional support of extended method to perform tasks in ThreadPool.
 * @param context CoroutineContext to use in the coroutine
 * @param start CoroutineStart mode to use in the coroutine
 * @param block task
 * @param listener callback when task is finished
 */
inline fun <T> CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: ThreadPool.Job<T>,
    listener: FutureListener<T>? = null
): Job {
    val jobWrapper = JobWrapper()
    val result = launchCoroutine(context, start) {
        kotlin.runCatching {
            block.run(object : ThreadPool.JobContext {
                override fun isCancelled(): Boolean = !this@launch.isActive
                override fun setMode(mode: Int): Boolean = true
                override fun setCancelListener(listener: ThreadPool.CancelListener?) {
                }

            })
        }.let {
            it.exceptionOrNull()?.let { e ->
                GLog.e("CoroutineScopeExt", "launch: ", e)
            }
            // Same contract as async: the listener is called first, then any failure is rethrown
            // into the Job.
            listener?.onFutureDone(JobWrapperFuture(jobWrapper, it.getOrNull(), !this@launch.isActive))
            it.getOrThrow()
        }
    }
    jobWrapper.setJob(result)
    return result
}

/**
 * check current thread, if it belongs to thread of UI, coroutine is created.
 * @param newCoroutineDispatchers: use global cpu coroutine context by default.
 */
inline fun CoroutineScope.runNotOnUiThread(
    newCoroutineDispatchers: CoroutineDispatcher = Dispatchers.CPU,
    crossinline block: () -> Unit
) {
    // A null main Looper counts as off the UI thread. Then the block runs synchronously on the
    // caller; on the UI thread it is dispatched instead.
    if (Looper.getMainLooper()?.isCurrentThread() == true) {
        launchCoroutine(newCoroutineDispatchers) {
            block()
        }
    } else {
        block()
    }
}
