/*
 * Keeps a reference count of callers using the shared NvsStreamingContext, with every method
 * synchronized on this object. requestContext increments the count, cancels any pending close and
 * initialises the context. tryCloseContext decrements the count, and when it reaches zero it
 * schedules a delayed close on the meicamEdit dispatcher. Each requestContext call needs a
 * matching tryCloseContext call.
 */
package com.oplus.gallery.standard_lib.codec.retriever

import android.content.Context
import com.meicam.sdk.NvsStreamingContext
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.meicamEdit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts the users of the shared [NvsStreamingContext] and closes it once nobody
 * has used it for 10 seconds.
 */
object MeicamContextAliveCounter {

    private const val TAG = "MeicamContextAliveCounter"
    /**
     * Holds at most one scheduled close. It is cancelled by any new request and replaced when the
     * count drops to zero again.
     */
    private var pendingCloseJob: Job? = null

    @Volatile
    private var aliveCount: Int = 0

    /**
     * True only while closeQuicklyIfIdle is stopping and closing the context. requestContext
     * returns null during that window.
     */
    @Volatile
    var isClosing: Boolean = false

    @JvmOverloads
    @Synchronized
    fun requestContext(context: Context, runMode: Int = 3, tag: String): NvsStreamingContext? {
        return if (isClosing) {
            GLog.e(TAG, "requestContext isClosing error!!! $isClosing, $aliveCount $runMode")
            null
        } else {
            // The count goes up before init, so a close job already past its delay sees a nonzero
            // count and skips the close.
            aliveCount++
            pendingCloseJob?.cancel()
            pendingCloseJob = null
            GLog.d(TAG, 3, "[requestContext] called from $tag")
            NvsStreamingContext.init(context, AppBrandConstants.License.MEICAM_LICENSE_ASSET, runMode)
        }
    }

    @Synchronized
    fun tryCloseContext(tag: String) {
        aliveCount--
        if (aliveCount == 0) {
            pendingCloseJob?.cancel()
            GLog.d(TAG, 3, "[tryCloseContext] called from $tag")
            // Example: two requests and then two closes take the count 1→2→1→0, and only the last
            // close schedules this job. A request within 10 s cancels it.
            pendingCloseJob = AppScope.launch(Dispatchers.meicamEdit) {
                delay(10000)
                closeQuicklyIfIdle(tag)
            }
        } else if (aliveCount < 0) {
            GLog.e(
                TAG,
                "[tryCloseContext] close error because alive count less than 0",
                IllegalStateException("[tryCloseContext] and [requestContext] method calls do not match")
            )
        } else {
            GLog.d(TAG, 3, "[tryCloseContext] close error because context is used")
        }
    }

    @Synchronized
    private fun closeQuicklyIfIdle(tag: String) {
        // Rechecked under the lock because a request may arrive after the delay ends but before
        // this runs.
        if (aliveCount == 0) {
            GLog.d(TAG, "[closeQuicklyIfIdle],called from $tag start close NvsStreamContext. $aliveCount $isClosing")
            isClosing = true
            NvsStreamingContext.getInstance().stop(4)
            NvsStreamingContext.close()
            isClosing = false
            GLog.d(TAG, "[closeQuicklyIfIdle], called from $tag close NvsStreamContext success. $aliveCount $isClosing")
        } else {
            GLog.d(TAG, "[closeQuicklyIfIdle], can't close NvsStreamingContext, the requestNvsContext method may be called duration")
        }
    }
}
