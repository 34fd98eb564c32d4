/*
 * Base for running one asynchronous load for a media item. The subclass supplies the job;
 * startLoad submits it to the priority session and moves the state from INIT to RUNNING, then to
 * FINISHED, or to FAILED when no job exists. cancelLoad moves INIT to CANCELED or cancels the
 * running future. The result, or null, is passed to futureListener on the Main dispatcher of
 * workScope. State writes lock on this, and loadState is volatile so the check methods read it
 * without locking.
 */
package com.oplus.gallery.business.contentloading

import androidx.annotation.UiThread
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class ContentLoader<Result : Any>(
    val mediaItem: MediaItem,
    val workSession: PrioritySession,
    internal val workScope: CoroutineScope,
    internal val futureListener: (Result?) -> Unit = {}
) {
    @Volatile
    internal var loadState = STATE_INIT
        private set

    private var future: Future<Result>? = null

    @UiThread
    internal fun startLoad(): Boolean {
        return synchronized(this) {
            // A loader starts at most once: a second call, or a call after cancelLoad, throws
            // IllegalStateException.
            check(loadState == STATE_INIT) { "[startLoad] current is not STATE_INIT" }

            val job = onCreateLoadJob()
            if (job != null) {
                setLoadState(STATE_RUNNING)
                // The completion block runs on the session's thread and sets FINISHED even when
                // the future was cancelled, so a cancelled running load ends as FINISHED with a
                // null result.
                future = workSession.submit(job) { doneFuture ->
                    setLoadState(STATE_FINISHED)
                    val result = doneFuture?.takeUnless { it.isCancelled }?.get()
                    workScope.launch(Dispatchers.Main) { futureListener(result) }
                }
                return@synchronized true
            } else {
                // Without a job the load fails at once: the listener still receives null and the
                // method returns false.
                setLoadState(STATE_FAILED)
                workScope.launch (Dispatchers.Main) { futureListener(null) }
                GLog.d(TAG, "[startLoad] can't create load job")
            }

            return@synchronized false
        }
    }

    @UiThread
    internal fun cancelLoad(): Boolean {
        synchronized(this) {
            when (loadState) {
                STATE_INIT -> {
                    setLoadState(STATE_CANCELED)
                    GLog.d(TAG, "[cancelLoad] Init -> Canceled")
                    return true
                }
                STATE_RUNNING -> {
                    // cancel(true) may interrupt the job; the subclass hook runs only when the
                    // cancel succeeded. Terminal states return false.
                    val cancelSuccess = future?.cancel(true) == true
                    if (cancelSuccess) { onLoadJobCanceled(future) }
                    return cancelSuccess
                }
                STATE_FAILED, STATE_CANCELED, STATE_FINISHED -> {
                    return false
                }
                else -> {
                    throw IllegalStateException("[cancelLoad] Unknown loadState $loadState")
                }
            }
        }
    }

    internal fun isFinished(): Boolean {
        return loadState == STATE_FINISHED
    }

    internal fun isRunning(): Boolean {
        // Relies on the state ordering: INIT (0) and RUNNING (1) both count as running, and every
        // later state does not.
        return loadState <= STATE_RUNNING
    }

    internal fun setLoadState(newState: Int) {
        synchronized(this) {
            loadState = newState
        }
    }

    abstract fun onCreateLoadJob(): Job<Result>?

    open fun onLoadJobCanceled(future: Future<Result>?) {}

    companion object {
        private const val TAG = "ContentLoader"

        /**
         * isRunning compares these values numerically, so INIT and RUNNING must stay the two
         * lowest.
         */
        const val STATE_INIT = 0
        const val STATE_RUNNING = 1
        const val STATE_FAILED = 2
        const val STATE_CANCELED = 3
        const val STATE_FINISHED = 4
    }
}
