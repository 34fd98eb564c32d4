/*
 * Runs cloud sync requests one after another on a single worker thread. notifySync records a
 * pending mode under the object's lock and starts a coroutine loop only when none is running, so a
 * burst of requests collapses into at most one more pass. Each pass calls executeSync:
 * "sync_recycle" runs only a backup flow, and any other mode runs recovery first, then backup,
 * upload scheduling and background download if recovery succeeded. Backup-status callbacks, a
 * metadata-sync broadcast, condition changes and continueWorkFlow all request incremental syncs,
 * and one GDownloadFileFlow serves both the background pass and the foreground download and cancel
 * calls.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloudsync.OnBackupStatusListener
import com.oplus.gallery.business_lib.cloudsync.OnMetaDataRecoverCompleteListener
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.framework.abilities.gcloudsync.base.FlowPriority
import com.oplus.gallery.framework.abilities.gcloudsync.flow.GCloudBackupWorkFlow
import com.oplus.gallery.framework.abilities.gcloudsync.flow.GCloudRecoveryWorkFlow
import com.oplus.gallery.framework.abilities.gcloudsync.flow.GDownloadFileFlow
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object GCloudWorkFlowManager {
    private const val LOG_TAG = "GCloudWorkFlowManager"
    /**
     * Minimum gap, in milliseconds, between the starts of two loop passes, measured against
     * lastSyncElapsedTime.
     */
    private const val MIN_SYNC_INTERVAL = 1000L

    private val context: Context = ContextGetter.context

    private val conditionManager: ConditionManager by lazy { ConditionManager(context) }
    /**
     * A single thread, so passes and the workflows they start never run in parallel with each
     * other.
     */
    private val workFlowDispatcher by lazy {
        Executors.newSingleThreadExecutor(PriorityThreadFactory("WORK_FLOW", Process.THREAD_PRIORITY_DEFAULT))
            .asCoroutineDispatcher()
    }
    /**
     * Elapsed-realtime start of the last pass, read and written only inside the loop on
     * workFlowDispatcher.
     */
    private var lastSyncElapsedTime: Long = 0L
    private val recoverListeners by lazy { ArrayList<OnMetaDataRecoverCompleteListener>() }
    private val metaDataListeners: MutableList<OnMetaDataRecoverCompleteListener> get() = recoverListeners

    /**
     * Mode for the next pass, where empty means nothing is pending; it is changed only under the
     * object lock, and volatile lets the log line read it outside that lock.
     */
    @Volatile
    private var pendingSyncMode: String = ""

    /**
     * Set by the first notifySync; cleared when the loop finds nothing pending or when the
     * coroutine ends with an exception.
     */
    @Volatile
    private var isSyncLoopRunning: Boolean = false

    /**
     * The background pass, the condition check and every foreground download and cancel call use
     * this one instance.
     */
    private val downloadFileFlow: GDownloadFileFlow = GDownloadFileFlow(
        context,
        FlowPriority.HIGH,
        conditionManager
    )

    /**
     * Runs on first access to the object; both triggers request an incremental sync for the album
     * sync type.
     */
    init {
        GCloudSyncStatusManager.registerBackupStatusListener(object : OnBackupStatusListener {
            override fun onBackupStatusChanged() {
                notifySync(
                    "sync_incr", "sync_type_start_album",
                    "onBackupStatusChanged"
                )
            }

        })
        BroadcastDispatcher.registerExportedReceiver(
            context, object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    notifySync(
                        "sync_incr",
                        "sync_type_start_album",
                        "onReceive sync metadata"
                    )
                }
            }, IntentFilter("com.google.android.libraries.photos.sdk.backup.GALLERY_API_METADATA_SYNC")
        )
    }

    /**
     * The timing is logged in finally, so it is written even when a flow throws; the exception
     * still reaches the loop and ends it.
     */
    private suspend fun executeSync(syncMode: String, syncType: String) {
        val stime = SystemClock.elapsedRealtime()
        try {
            when (syncMode) {
                "sync_recycle" ->
                    GCloudBackupWorkFlow(
                        syncMode,
                        syncType,
                        context,
                        FlowPriority.MAX,
                        conditionManager
                    ).start()

                else -> {
                    // If recovery fails, backup, upload scheduling and background download are all
                    // skipped for this pass.
                    if (runRecoveryFlow(syncMode)) {
                        GCloudBackupWorkFlow(
                            syncMode,
                            syncType,
                            context,
                            FlowPriority.MAX,
                            conditionManager
                        ).start()
                        GCloudSyncApi.scheduleUpload()
                        downloadFileFlow.downloadFilesInBg()
                    }
                }
            }
        } finally {
            GLog.d(LOG_TAG) {
                "executeSync syncMode:$syncMode, syncType:$syncType, cost:${SystemClock.elapsedRealtime() - stime}ms"
            }
        }
    }

    /**
     * Runs a full recovery only for "sync_full". Listeners are notified whether or not recovery
     * succeeded. They are copied under the list lock and called on the IO dispatcher, so slow
     * callbacks don't hold the worker thread and concurrent add or remove can't disturb the
     * iteration.
     */
    fun runRecoveryFlow(syncMode: String): Boolean {
        val result = GCloudRecoveryWorkFlow(
            syncMode == "sync_full",
            context, FlowPriority.MAX,
            conditionManager
        )
            .start()
        if (metaDataListeners.isNotEmpty()) {
            val listeners = synchronized(metaDataListeners) {
                (metaDataListeners.toTypedArray())
            }
            AppScope.launch(Dispatchers.IO) {
                listeners.forEach { it.onMetaDataRecoverComplete() }
            }
        }
        return result.isSuccess
    }

    /**
     * While a sync loop is running, this call only updates the pending mode. "sync_full" wins
     * over "sync_incr" until the loop takes it.
     */
    fun notifySync(syncMode: String, syncType: String, caller: String) {
        // Choosing the mode and claiming the loop in one lock means only one caller can see
        // running as false and launch a loop. Example: a loop is running with "sync_full" pending
        // and an incremental request arrives; pending stays "sync_full".
        val isSyncing = synchronized(GCloudWorkFlowManager) {
            val running = isSyncLoopRunning
            pendingSyncMode = when {
                GProperty.DEBUG_GCLOUD_FORCE_FULL || syncMode == "sync_full"
                        || pendingSyncMode == "sync_full" -> {
                    "sync_full"
                }

                else -> "sync_incr"
            }
            isSyncLoopRunning = true
            running
        }
        GLog.d(LOG_TAG) {
            "notifySync syncMode:$syncMode, waitSyncMode:$pendingSyncMode, syncType:$syncType, caller:$caller, isSyncing:$isSyncing"
        }
        // The running loop will take the updated pending mode after its current pass; the syncType
        // of this call is not used.
        if (isSyncing) {
            return
        }
        AppScope.launch(workFlowDispatcher) {
            LongBgTaskQuotaManager.add(context, "GCloudWorkFlowManager.notifySync")
            var cSyncType = syncType
            while (true) {
                // Taking and clearing the mode together lets later requests queue a fresh pending
                // mode.
                val mode = synchronized(GCloudWorkFlowManager) {
                    pendingSyncMode.also { pendingSyncMode = "" }
                }

                // Keep consecutive syncs at least MIN_SYNC_INTERVAL apart
                val lastTime = lastSyncElapsedTime + MIN_SYNC_INTERVAL - SystemClock.elapsedRealtime()
                // Example: the last pass started at 10,000 ms and it is now 10,400 ms, so the loop
                // waits 600 ms.
                if (lastTime > 0) {
                    delay(lastTime)
                }
                lastSyncElapsedTime = SystemClock.elapsedRealtime()

                executeSync(mode, cSyncType)
                // Checking for pending work and clearing the flag in one lock closes a gap. A
                // request that arrives first keeps this loop going; one that arrives later sees
                // false and launches a new loop.
                val hasPending = synchronized(GCloudWorkFlowManager) {
                    pendingSyncMode.isNotEmpty().also { if (!it) isSyncLoopRunning = false }
                }
                if (!hasPending) {
                    break
                }
                // Every pass after the first uses the album sync type, whatever the first caller
                // passed.
                cSyncType = "sync_type_start_album"
            }
            LongBgTaskQuotaManager.remove(context, "GCloudWorkFlowManager.notifySync")
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                // On an exception or cancellation, resetting the flag lets a later notifySync
                // start a new loop; after a normal finish it was already cleared.
                synchronized(GCloudWorkFlowManager) { isSyncLoopRunning = false }
            }
        }
    }

    @WorkerThread
    fun onConditionChange() {
        notifySync(
            "sync_incr",
            "sync_type_start_album",
            "onConditionChange"
        )
        // After the sync is queued, the download flow is given the chance to stop under current
        // limits.
        downloadFileFlow.stopByLimitIfNeed()
    }

    fun checkBatteryAndTemperatureState() {
        conditionManager.checkBatteryAndTemperatureState(true)
    }

    fun triggerSyncByAppStateChange() {
        conditionManager.refreshAppState()
    }

    @WorkerThread
    fun downloadFileForeground(downloadData: DownloadData): Int {
        return downloadFileFlow.downloadFileInForeground(downloadData)
    }

    @WorkerThread
    fun downloadFilesForeground(galleryIds: List<Int>) {
        downloadFileFlow.downloadFileListForeground(galleryIds)
    }

    fun cancelAllFileDownload() {
        downloadFileFlow.cancelAllFileDownload()
    }

    fun cancelFileDownload(galleryId: Int) {
        downloadFileFlow.cancelFileDownload(galleryId)
    }

    fun cancelFilesDownload(galleryIds: List<Int>) {
        downloadFileFlow.cancelFilesForeground(galleryIds)
    }

    /**
     * Duplicates are ignored; it locks the same list that runRecoveryFlow snapshots.
     */
    fun addOnMetaDataRecoverCompleteListener(listener: OnMetaDataRecoverCompleteListener) {
        synchronized(metaDataListeners) {
            if (!metaDataListeners.contains(listener)) {
                metaDataListeners.add(listener)
            }
        }
    }

    fun removeOnMetaDataRecoverCompleteListener(listener: OnMetaDataRecoverCompleteListener) {
        synchronized(metaDataListeners) {
            metaDataListeners.remove(listener)
        }
    }

    fun continueWorkFlow() {
        notifySync(
            "sync_incr",
            "sync_type_start_album",
            "continueWorkFlow"
        )
    }
}
