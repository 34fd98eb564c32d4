/*
 * Turns sync requests into calls on GallerySyncManager, either right away or through a delayed
 * background queue. notifySync checks the album sync switch, picks a delay and passes the mode and
 * source to a private Handler on a background thread that starts on first use. Each new request
 * cancels the one still pending, so a burst of requests collapses into the last one. When the
 * message fires, a full sync is pushed back while the screen is on and the app is in front;
 * otherwise the source is mapped to a numeric flag for triggerSync.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * trigger sync
 */
class CloudSyncTrigger {

    companion object {
        private const val TAG = "CloudSyncTrigger"
    }

    /**
     * The HandlerThread is created and started on first use, so no thread exists until a
     * notifySync call gets past the switch check.
     */
    private val syncHandler: GallerySyncHandler by lazy {
        GallerySyncHandler(
            HandlerThread(
                "CloudSyncTrigger",
                Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE
            ).apply { start() }.looper
        )
    }

    /**
     * must call in worker thread
     */
    @WorkerThread
    fun executeCloudSync(syncFrom: String): Boolean {
        // Uses the same source-to-flag mapping as handleMessage; any unlisted source, including an
        // empty one, gives 0.
        val syncMode = when (syncFrom) {
            "sync_type_start_album" -> 64
            "sync_type_background_download" -> 512
            else -> 0
        }
        // Runs on the caller's thread and returns whatever executeSync reports, skipping both the
        // handler delay and the album switch check.
        return GallerySyncManager.getInstance().executeSync(syncMode)
    }

    /**
     * @param syncMode sync mode, e.g. sync_incr or sync_full
     * @param syncFrom sync trigger source
     */
    fun notifySync(syncMode: String, syncFrom: String) {
        val isSwitchOn = CloudSyncStatusManager.getInstance().isAlbumSyncEnable()
        GLog.d(TAG, "[notifySync] syncMode=$syncMode, syncFrom=$syncFrom isSwitchOn=$isSwitchOn")
        if (!isSwitchOn) {
            return
        }
        // Recycle syncs are queued with no delay; every other mode waits one second, so requests
        // that arrive close together are merged by scheduleSync.
        val delayMillis = when (syncMode) {
            "sync_recycle" -> {
                0L
            }
            else -> {
                1000L
            }
        }
        syncHandler.scheduleSync(syncMode, syncFrom, delayMillis)
    }

    private class GallerySyncHandler(looper: Looper) : Handler(looper) {

        companion object {
            private const val MSG_START_CLOUD_SYNC_CODE = 1000
            private const val TRIGGER_SYNC_DELAY_IN_MILLIS = 5 * 1000L

            private const val SYNC_TYPE_DEFAULT = ""
            private const val DATA = "DATA"
            private const val TYPE = "TYPE"
        }

        fun scheduleSync(syncMode: String, syncFrom: String, delayMillis: Long) {
            // Removing the pending message first means only the latest mode and source survive:
            // two calls 200 ms apart send one message, carrying the second call's values and timed
            // from the second call.
            removeMessages(MSG_START_CLOUD_SYNC_CODE)
            val msg = obtainMessage(MSG_START_CLOUD_SYNC_CODE)
            val data = Bundle()
            data.putString(DATA, syncMode)
            data.putString(TYPE, syncFrom)
            msg.data = data
            sendMessageDelayed(msg, delayMillis)
        }

        override fun handleMessage(msg: Message) {
            if (MSG_START_CLOUD_SYNC_CODE != msg.what) {
                super.handleMessage(msg)
                return
            }
            val data = msg.data
            if (data == null) {
                GLog.d(TAG, "[handleMessage], unknow trigger source")
                GallerySyncManager.getInstance().triggerSync(0)
                return
            }
            val syncMode = data.getString(DATA) ?: SYNC_TYPE_DEFAULT
            val syncFrom = data.getString(TYPE) ?: SYNC_TYPE_DEFAULT
            GLog.d(TAG, "[handleMessage] start $syncMode triggered by $syncFrom")
            // 全量触发的，延迟5秒
            if (syncMode == "sync_full" && PowerManagerUtils.isInteractive() && ActivityLifecycle.isRunningForeground()) {
                GLog.d(TAG, "[handleMessage] delay $syncMode triggered by $syncFrom")
                // Rescheduling goes through scheduleSync, so this repeats every five seconds until
                // the screen is off or the app leaves the foreground; a newer notifySync in
                // between replaces it.
                scheduleSync(syncMode, syncFrom, TRIGGER_SYNC_DELAY_IN_MILLIS)
                return
            }

            // 将触发来源转换为同步标记
            val sourceFlag = when (syncFrom) {
                "sync_type_start_album" -> 64
                "sync_type_background_download" -> 512
                else -> 0
            }
            GallerySyncManager.getInstance().triggerSync(sourceFlag)
        }
    }
}
