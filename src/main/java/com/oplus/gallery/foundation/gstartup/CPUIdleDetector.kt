/*
 * Watches Choreographer frames until one frame takes no longer than the budget for the current
 * refresh rate, then posts the action after delayMillis. If timeoutMillis passes first, the action
 * is posted anyway. doOnCPUIdle starts this on the main thread by posting an IdleFrameCallback,
 * which keeps its timing state across frames and re-posts itself until it gives up.
 * waitUntilCPUIdle blocks a worker thread on a lock until that action calls notifyAll or its own
 * wait times out.
 */
package com.oplus.gallery.foundation.gstartup

import android.app.Activity
import android.os.SystemClock
import android.view.Choreographer
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.gstartup.monitor.RefreshRateMonitor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 功能：监测在指定刷新率的情况下，每帧的耗时是否超过该刷新率的最大耗时阈值。
 * 满足条件：每帧绘制的耗时少于刷新率的最大耗时阈值。
 *
 * 1.满足条件执行动作。
 * 2.所有刷新耗时超过刷新率时，在设置的超时时间内不执行动作。
 */
object CPUIdleDetector {

    private const val TAG = "CPUIdleDetector"

    /**
     * Run on ui thread.
     *
     * @param delayMillis delay before running the action.
     * @param timeoutMillis timeout.
     */
    @MainThread
    fun doOnCPUIdle(
        activity: Activity,
        delayMillis: Long = 0L,
        timeoutMillis: Long = 1000L,
        action: () -> Unit,
    ) {
        // Used only as the fallback when the monitor cannot report a stable rate.
        val displayRefreshRate = activity.windowManager.defaultDisplay.refreshRate.toInt()
        val frameCallback = IdleFrameCallback(displayRefreshRate, delayMillis, timeoutMillis, action)
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    /**
     * Run on worker thread
     *
     */
    @WorkerThread
    fun waitUntilCPUIdle(activity: Activity, timeoutMillis: Long) {
        ThreadUtils.assertInSubThread()

        // Shared between the UI-thread idle action, which calls notifyAll, and this worker thread,
        // which waits on it.
        val lock = Object()
        AppScope.launch(Dispatchers.UI) {
            doOnCPUIdle(activity) {
                synchronized(lock) {
                    try {
                        GLog.d(TAG) { "waitUtilCPUIdle. notifyAll" }
                        lock.notifyAll()
                    } catch (throwable: InterruptedException) {
                        GLog.w(TAG, "waitUtilCPUIdle. error: ", throwable)
                    }
                }
            }
        }
        synchronized(lock) {
            try {
                GLog.d(TAG) { "waitUtilCPUIdle. wait" }
                // Releases the lock while waiting, and returns after notifyAll or after
                // timeoutMillis, whichever comes first.
                lock.wait(timeoutMillis)
            } catch (throwable: InterruptedException) {
                GLog.w(TAG, "waitUtilCPUIdle. timeout($timeoutMillis). ", throwable)
            }
        }
    }

    internal class IdleFrameCallback(
        private val fallbackRefreshRate: Int,
        private val delayMillis: Long,
        private val timeoutMillis: Long,
        internal val action: () -> Unit,
    ) : Choreographer.FrameCallback {

        private val refreshRateMonitor = RefreshRateMonitor(3)

        /**
         * Taken when the callback is built, so the timeout counts from the doOnCPUIdle call, not
         * from the first frame.
         */
        private val startMillis = SystemClock.elapsedRealtime()
        private var lastFrameNanos: Long = 0L

        override fun doFrame(frameTimeNanos: Long) {
            // Checked before any frame math, so a busy UI still gets the action once the timeout
            // passes, and the loop ends because nothing is re-posted.
            if (SystemClock.elapsedRealtime() - startMillis >= timeoutMillis) {
                GLog.d(TAG) { "doFrame. wait timeout. timeout=$timeoutMillis" }
                Choreographer.getInstance()
                    .postFrameCallbackDelayed({ action() }, delayMillis)
                return
            }

            // lastFrameNanos starts at 0, so the first frame's difference equals the whole
            // frameTimeNanos, which is far over budget; the first frame therefore always re-posts.
            val actualFrameTimeNanos = frameTimeNanos - lastFrameNanos
            lastFrameNanos = frameTimeNanos
            refreshRateMonitor.enqueue(actualFrameTimeNanos)
            val stableRefreshRate = refreshRateMonitor.getStableRefreshRate().let {
                // If monitor refresh rate fail, use the refresh rate got from window manager.
                if (it == -1) {
                    fallbackRefreshRate
                } else {
                    GLog.d(TAG) {
                        "doFrame. get stableRefreshRate($it) successful! displayRefreshRate=$fallbackRefreshRate."
                    }
                    it
                }
            }
            // Allows 10% slack. At 60 Hz the budget is 1e9 / 54 ≈ 18,518,518 ns (about 18.5 ms
            // against a 16.7 ms frame).
            val maxRenderFrameTimeNanos = (NANOS_PER_SECOND / (stableRefreshRate * 0.9f)).toLong()
            // A single frame within budget counts as idle; the action is posted once and this
            // callback is not re-posted.
            if (actualFrameTimeNanos <= maxRenderFrameTimeNanos) {
                Choreographer.getInstance()
                    .postFrameCallbackDelayed(
                        { action() },
                        delayMillis
                    )
            } else {
                Choreographer.getInstance()
                    .postFrameCallback(this)
            }
        }
    }

    // 1s
    const val NANOS_PER_SECOND = 1_000_000_000
}
