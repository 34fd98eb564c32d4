/*
 * Runs one background load for a media item through a priority session and gives the result to a
 * listener on the main thread. A subclass supplies the job in onCreateLoadJob. startLoad submits
 * that job once and moves the state from STATE_INIT to STATE_RUNNING. The completion callback then
 * sets STATE_FINISHED and posts the result. A null job sets STATE_FAILED and posts a null result
 * instead. Writes to the state take the instance lock, and the volatile field lets the getters
 * read it without locking.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.Future

/**
 * Used to load gif content
 *
 * @param Result The result type of load job
 * @param workScope The coroutine scope used to notify the listener on the main thread
 * @param futureListener The listener notified on the main thread with the result of the load job
 */
abstract class GifContentLoader<Result>(
    val mediaItem: MediaItem,
    private val workSession: PrioritySession,
    internal val workScope: CoroutineScope,
    internal val futureListener: (Result?) -> Unit = {}
) {
    companion object {
        private const val TAG = "GifContentLoader"
        const val STATE_INIT = 0
        const val STATE_RUNNING = 1
        const val STATE_FAILED = 2
        const val STATE_CANCELED = 3
        const val STATE_FINISHED = 4
    }

    /** The state of the load job */
    @Volatile
    private var loadState: Int = STATE_INIT

    // This is assigned only in startLoad when a job exists. cancelLoad reads it only in
    // STATE_RUNNING, and that state is set under the same lock just before this assignment, so
    // cancelLoad never sees it uninitialized.
    private lateinit var workingFuture: Future<Result>

    internal val isFinished: Boolean
        get() = (loadState == STATE_FINISHED)

    // This is true for both STATE_INIT and STATE_RUNNING, because those are the only states at or
    // below 1.
    internal val isRunning: Boolean
        get() = (loadState <= STATE_RUNNING)

    internal fun getLoadState(): Int = loadState

    internal fun setLoadState(state: Int) {
        synchronized(this) {
            loadState = state
        }
    }

    internal fun cancelLoad(): Boolean = synchronized(this) {
        when (loadState) {
            STATE_INIT -> {
                setLoadState(STATE_CANCELED)
                GLog.d(TAG, "[cancelLoad] Init -> Canceled")
                true
            }

            STATE_RUNNING -> {
                // Passing true interrupts the worker. If cancel returns false, the state stays
                // STATE_RUNNING and the hook is skipped.
                workingFuture.cancel(true).also {
                    if (it) {
                        setLoadState(STATE_CANCELED)
                        onLoadJobCanceled(workingFuture)
                    }
                }
            }

            STATE_FAILED, STATE_CANCELED, STATE_FINISHED -> false

            else -> {
                throw IllegalStateException("[cancelLoad] Unknown loadState $loadState")
            }
        }
    }

    internal fun startLoad(): Boolean {
        synchronized(this) {
            // Each loader starts at most once, so a second call, or a call after cancelLoad,
            // throws.
            if (loadState != STATE_INIT) {
                throw IllegalStateException("[startLoad] current is not STATE_INIT")
            }
            val job = onCreateLoadJob()
            if (job != null) {
                setLoadState(STATE_RUNNING)
                // Called when the submitted job is done
                workingFuture = workSession.submit(job) { future ->
                    if (future.isCancelled) {
                        // A canceled future gets no STATE_FINISHED and no listener call, because
                        // cancelLoad has already set STATE_CANCELED.
                        return@submit
                    }
                    setLoadState(STATE_FINISHED)
                    val result = future.get()
                    workScope.launch(Dispatchers.Main) {
                        futureListener(result)
                    }
                }
                return true
            } else {
                // Without a job the listener still gets exactly one null result, so a waiting
                // caller is notified of the failure.
                setLoadState(STATE_FAILED)
                workScope.launch(Dispatchers.Main) {
                    futureListener(null)
                }
                GLog.e(TAG, "[startLoad] can't create load job")
                return false
            }
        }
    }

    abstract fun onCreateLoadJob(): Job<Result>?

    open fun onLoadJobCanceled(future: Future<Result>?) {
    }
}
