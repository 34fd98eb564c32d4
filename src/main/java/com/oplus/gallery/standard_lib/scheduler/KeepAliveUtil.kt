/*
 * Keeps a background timer running while any caller holds a registration, and restarts
 * KeepAliveService whenever the screen is not interactive. Registered ids live in registerIds.
 * When the first id arrives, keepGalleryAlive schedules message 1 on KeepAliveHandler to fire
 * after 60 s. The handler re-posts that message for as long as ids remain. stopKeepAlive cancels
 * the pending message once the last id is gone. The handler checks the list under the same lock
 * the two functions take, so it never reads it while they are changing it.
 */
package com.oplus.gallery.standard_lib.scheduler

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object KeepAliveUtil {

    private const val TAG = "KeepAliveUtil"
    /**
     * Each id appears at most once, because keepGalleryAlive rejects duplicates. An empty list
     * means no cycle should be scheduled.
     */
    private val registerIds = ArrayList<Int>()
    /**
     * This is null when the created thread has no looper; every caller null-checks it, so in that
     * case no cycle ever runs.
     */
    private val keepAliveHandler by lazy<KeepAliveHandler?> {
        CommonMathUtils.createHandlerThread("KeepAliveHandlerThread").looper?.let {
            KeepAliveHandler(it)
        }
    }

    @JvmStatic
    @Synchronized
    fun keepGalleryAlive(registerId: Int) {
        if (registerIds.contains(registerId)) {
            GLog.d(TAG, "keepGalleryAlive, already keep alive, return")
            return
        }
        GLog.d(TAG, "keepGalleryAlive, registerCount = $registerId")
        // Only the empty-to-non-empty transition schedules. Later ids join the cycle that is
        // already running, and removeMessages first clears any stale message so only one stays
        // queued.
        if (registerIds.isEmpty()) {
            val handler = keepAliveHandler
            if (handler != null) {
                handler.removeMessages(1)
                handler.sendMessageDelayed(
                    handler.obtainMessage(1),
                    60 * 1000L
                )
            }
        }
        registerIds.add(registerId)
    }

    @JvmStatic
    @Synchronized
    fun stopKeepAlive(registerId: Int) {
        GLog.d(TAG, "stopKeepAlive, registerId = $registerId")
        if (!registerIds.contains(registerId)) {
            GLog.d(
                TAG,
                "stopKeepAlive, registerIds not contains the job id, do nothing"
            )
            return
        }
        registerIds.remove(registerId)
        // Cancels the pending message once the last id is removed. A handleMessage call that is
        // already running sees the empty list and does not re-post.
        if (registerIds.isEmpty()) {
            keepAliveHandler?.removeMessages(1)
        }
    }

    class KeepAliveHandler(looper: Looper) : Handler(looper) {

        private val context = ContextGetter.context
        /**
         * The safe cast leaves this null if the service is not a PowerManager; isInteractive is
         * then null and the service is never started.
         */
        private val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager

        override fun handleMessage(msg: Message) {
            try {
                if (msg.what == 1) {
                    val isInteractive = powerManager?.isInteractive
                    GLog.d(TAG, "handleMessage, start keep alive service, isInteractive:$isInteractive")
                    // A null isInteractive (no PowerManager) never starts the service. An
                    // interactive screen skips the start but keeps the cycle running.
                    // The @JvmStatic @Synchronized functions lock the class, not the object.
                    synchronized(KeepAliveUtil::class.java) {
                        if (isInteractive != null && registerIds.isNotEmpty()) {
                            if (!isInteractive) {
                                context.startForegroundService(
                                    Intent(
                                        context,
                                        KeepAliveService::class.java
                                    )
                                )
                            }
                            // Re-posts while ids remain, restarting the service every 60 s
                            // whenever the screen is off.
                            sendMessageDelayed(obtainMessage(1), 60 * 1000L)
                        }
                    }
                }
            } catch (error: Throwable) {
                // Any Throwable from the check or the service start is logged instead of escaping
                // onto the handler thread.
                GLog.e(TAG, "handleMessage", error)
            }
        }

        companion object {
            private const val TAG = "KeepAliveHandler"
        }
    }
}
