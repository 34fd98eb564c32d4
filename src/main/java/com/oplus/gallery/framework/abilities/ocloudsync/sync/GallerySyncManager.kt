package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.RecoveryDataResult
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.basecloudability.base.SourceFlag
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Hub of the album cloud sync: owns the sync conditions, the metadata flows (default albums,
 * custom albums, media) and the file flows (origin upload, compressed and origin download) with
 * their shared transfer queue. Every sync runs on one thread, so queued requests never overlap;
 * a metadata sync comes first and the files follow only when it succeeded.
 */
class GallerySyncManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "GallerySyncManager"
        private const val MSG_SYNC = 1
        private const val PARALLEL_FILE_COUNT = 4

        /**
         * Sync against the process-test cloud environment instead of the release one.
         */
        val TEST_ENABLE: Boolean = false

        @get:JvmName("instanceValue")
        private val instance: GallerySyncManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GallerySyncManager(ContextGetter.context)
        }

        fun getInstance(): GallerySyncManager = instance
    }

    private val envConfig = if (TEST_ENABLE) EnvConfig.PROCESS_TEST else EnvConfig.RELEASE

    private val conditionManager = ConditionManager(context).apply { checkInit() }

    private val metadataSyncAllow = ISyncAllow { flag -> conditionManager.checkAllowToSyncAlbum(flag) }

    private val fileSyncAllow = ISyncAllow { flag -> conditionManager.checkAllowToSyncMediaFile(flag) }

    private val syncThread = HandlerThread(TAG).apply { start() }

    private val syncHandler: SyncHandler = MetadataSyncHandler(syncThread.looper)

    private val fileTransferTaskManager = FileTransferTaskManager(envConfig, PARALLEL_FILE_COUNT, fileSyncAllow)

    private val defaultAlbumFlow = DefaultAlbumFlow(context, metadataSyncAllow)
    private val customAlbumFlow = CustomAlbumFlow(context, metadataSyncAllow, syncHandler)
    private val mediaFlow = MediaFlow(context, metadataSyncAllow, syncHandler)

    private val uploadOriginFileFlow = UploadOriginFileFlow(fileSyncAllow, syncHandler, fileTransferTaskManager)
    private val downloadCompressedFileFlow = DownloadCompressedFileFlow(fileSyncAllow, syncHandler, fileTransferTaskManager)
    private val downloadOriginFileFlow = DownloadOriginFileFlow(fileSyncAllow, syncHandler, fileTransferTaskManager)

    private val syncLock = Any()

    /**
     * Result of the last media metadata sync; null until one has run.
     */
    @Volatile
    private var lastMetadataResult: SyncResult? = null

    private inner class MetadataSyncHandler(looper: Looper) : SyncHandler(looper) {
        private var pendingFlag = 0

        override fun sendSyncMessage(reason: Int) {
            // A newer request replaces one still queued; the flags of both are kept.
            synchronized(this) {
                val pending = if (hasMessages(MSG_SYNC)) pendingFlag else 0
                removeMessages(MSG_SYNC)
                pendingFlag = pending or reason
                sendMessage(obtainMessage(MSG_SYNC, pendingFlag, 0))
            }
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SYNC) {
                synchronized(this) { pendingFlag = 0 }
                executeSync(msg.arg1)
            } else {
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Runs one sync on the calling thread and returns whether every step succeeded.
     */
    fun executeSync(syncFlag: Int): Boolean = synchronized(syncLock) { runSync(syncFlag) }

    private fun runSync(syncFlag: Int): Boolean {
        GLog.d(TAG, "executeSync ${SourceFlag.getSourceDescription(syncFlag)}")
        if (SourceFlag.match(syncFlag, SourceFlag.ONLY_DOWNLOAD_ORIGIN_FILE)) {
            return downloadOriginFileFlow.syncFiles(syncFlag).isSuccess
        }
        val metadataResult = if (SourceFlag.match(syncFlag, SourceFlag.ONLY_RECOVERY_META_DATA)) {
            SyncResult.mergeSyncResult(
                defaultAlbumFlow.recovery(syncFlag),
                customAlbumFlow.recovery(syncFlag),
                mediaFlow.recovery(syncFlag).also { lastMetadataResult = it }
            )
        } else {
            SyncResult.mergeSyncResult(
                defaultAlbumFlow.sync(syncFlag),
                customAlbumFlow.sync(syncFlag),
                mediaFlow.sync(syncFlag).also { lastMetadataResult = it }
            )
        }
        if (!metadataResult.isSuccess) {
            GLog.w(TAG, "executeSync metadata failed: ${metadataResult.resultCode}")
            return false
        }
        if (SourceFlag.match(syncFlag, SourceFlag.ONLY_RECOVERY_META_DATA)) {
            return true
        }
        val upload = uploadOriginFileFlow.syncFiles(syncFlag)
        val download = downloadCompressedFileFlow.syncFiles(syncFlag)
        return upload.isSuccess && download.isSuccess
    }

    /**
     * Queues a sync on the sync thread.
     */
    fun triggerSync(syncFlag: Int = SourceFlag.SYNC_DEFAULT) {
        syncHandler.sendSyncMessage(syncFlag)
    }

    fun triggerFullSync() = triggerSync(SourceFlag.SYNC_FULL)

    /**
     * The user chose to sync although power saving is on or the phone is hot.
     */
    fun syncIgnoreSavePowerAndHighTemp() =
        triggerSync(SourceFlag.SYNC_IGNORE_POWER_SAVING_MODE or SourceFlag.SYNC_IGNORE_HIGH_TEMP)

    fun triggerSyncByAppStateChange() {
        conditionManager.refreshAppState()
    }

    fun ensureBatteryAndTemperatureState() {
        conditionManager.checkBatteryAndTemperatureState()
    }

    fun requestDisallowSync(isDisallow: Boolean, tag: String) {
        conditionManager.requestDisallowSync(isDisallow, tag)
    }

    /**
     * Called by the condition manager when network, battery, temperature or app state changed:
     * transfers that the new state forbids stop, and a sync is queued when files may move.
     */
    fun onConditionChange() {
        fileTransferTaskManager.stopByLimitIfNeed()
        if (conditionManager.checkAllowToSyncMediaFile(SourceFlag.SYNC_DEFAULT).isSuccess) {
            triggerSync()
        }
    }

    /**
     * Downloads one file in the foreground; returns the transfer task id (0 when not queued).
     */
    fun downloadForegroundFile(downloadData: DownloadData): Int {
        val file = MediaIOFile.createDownloadFile(DownloadFileInfo(downloadData, downloadData.downloadSpec)) ?: return 0
        return downloadFlowOf(downloadData.downloadSpec.isOrigin)
            .downloadFile(SourceFlag.SYNC_DEFAULT, downloadData.transferPriority, file, null)
    }

    fun downloadForegroundFiles(priority: TransferPriority, files: List<DownloadFileInfo>) {
        files.mapNotNull { MediaIOFile.createDownloadFile(it) }
            .groupBy { it.fileParam.downloadSpec.isOrigin }
            .forEach { (isOrigin, list) ->
                downloadFlowOf(isOrigin).downloadBatchFiles(SourceFlag.SYNC_DEFAULT, priority, list, null)
            }
    }

    private fun downloadFlowOf(isOrigin: Boolean): AbsDownloadFileFlow =
        if (isOrigin) downloadOriginFileFlow else downloadCompressedFileFlow

    fun cancelFileTask(taskId: Int) {
        fileTransferTaskManager.stop(taskId)
    }

    fun cancelUploadFiles(files: List<UploadFileInfo>) {
        fileTransferTaskManager.stop(files.mapNotNull { MediaIOFile.createUploadFile(it) })
    }

    fun cancelDownloadFiles(files: List<DownloadFileInfo>) {
        fileTransferTaskManager.stop(files.mapNotNull { MediaIOFile.createDownloadFile(it) })
    }

    /**
     * Stops queued and running syncs and every transfer.
     */
    fun stopAll() {
        syncHandler.removeMessages(MSG_SYNC)
        defaultAlbumFlow.stopSyncMetaData(null)
        customAlbumFlow.stopSyncMetaData(null)
        mediaFlow.stopSyncMetaData(null)
        uploadOriginFileFlow.stopAllSyncFiles()
        downloadCompressedFileFlow.stopAllSyncFiles()
        downloadOriginFileFlow.stopAllSyncFiles()
    }

    fun release() {
        stopAll()
        conditionManager.release()
    }

    /**
     * Forgets the sync versions, so the next recovery starts from the beginning.
     */
    fun clearSysVersion() {
        defaultAlbumFlow.clearSysVersion()
        customAlbumFlow.clearSysVersion()
        mediaFlow.clearSysVersion()
    }

    fun postInMetadataSyncThread(runnable: Runnable) {
        syncHandler.post(runnable)
    }

    /**
     * Result code of the last media metadata sync; 0 (success) until one has failed.
     */
    fun getMetaDataSyncResult(): Int = lastMetadataResult?.resultCode ?: 0

    fun getRecoveryData(): RecoveryDataResult<*>? = lastMetadataResult?.recoveryDataResult

    fun getMediaMetadataCount(): Long? = mediaFlow.getMediaMetadataCount()
}
