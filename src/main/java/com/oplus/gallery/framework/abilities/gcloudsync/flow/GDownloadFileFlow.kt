/*
 * Downloads cloud files to the device through one GFileTransferScheduler built with a limit
 * argument of 10. Work arrives either on demand for given gallery items or as a paged background
 * sweep. Foreground requests first turn their input into GFileMetaData with GAssembleFileDataTask
 * and then schedule it. The background path repeats assemble-and-schedule on a private
 * single-thread dispatcher until nothing is left or a batch fails. The scheduler is built with
 * this flow. notifyFileTransferProgress and notifyFileTransferFinish handle per-file progress and
 * results: they update the local sync row, run the per-file finish task, and release a batch once
 * every file in it has a result.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.flow

import android.content.ContentValues
import android.content.Context
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileDownloadNotifier
import com.oplus.gallery.framework.abilities.gcloudsync.ConditionManager
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseWorkFlow
import com.oplus.gallery.framework.abilities.gcloudsync.base.FlowPriority
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.framework.abilities.gcloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.gcloudsync.task.GAssembleFileDataTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GDownloadFileFinishTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GBatchResultInfo
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferResult
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferScheduler
import com.oplus.gallery.framework.abilities.gcloudsync.utils.CodeStateConvertor
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext

class GDownloadFileFlow(
    appContext: Context,
    flowPriority: FlowPriority,
    conditionManager: ConditionManager
) : BaseWorkFlow(appContext, flowPriority, conditionManager) {
    private val fileTransferScheduler = GFileTransferScheduler(10, appContext, this)
    /**
     * Created on first use from BackgroundDispatcherFactory, so each flow instance owns one
     * background dispatcher backed by a single thread.
     */
    private val bgDispatcher: ExecutorCoroutineDispatcher by lazy(BackgroundDispatcherFactory)

    fun cancelAllFileDownload() {
        fileTransferScheduler.stopAll()
    }

    fun cancelFileDownload(id: Int) {
        fileTransferScheduler.stopTask(id)
    }

    /**
     * Looks up the foreground download entries for these gallery ids and stops only those in the
     * scheduler.
     */
    fun cancelFilesForeground(galleryIds: List<Int>) {
        val foregroundDownLoadFiles = CloudSyncFileUtils.getForegroundDownLoadFiles(galleryIds, true)
        fileTransferScheduler.stop(foregroundDownLoadFiles)
    }

    /**
     * Returns -1 when assembling fails. Otherwise only the first assembled metadata entry is
     * scheduled, and the scheduler's return value is passed back to the caller.
     */
    fun downloadFileInForeground(downloadData: DownloadData): Int {
        val task = GAssembleFileDataTask(appContext)
        val result = task.start(TaskResult<Any>().also { it.data = downloadData })
        if (!result.isSuccess) {
            GLog.d(TAG, "[FileTransfer] downloadFileInFrontGround : assemble downloadData error !! ")
            return -1
        }
        val data = result.data as List<GFileMetaData>
        val fileMetaData = data[0]
        GLog.d(TAG, "[FileTransfer] downloadFileInFrontGround : assemble finish : ${fileMetaData.id}, downloadSpec = " +
            "${downloadData.downloadSpec}")
        return fileTransferScheduler.schedule(fileMetaData, downloadData.transferPriority, true)
    }

    /**
     * Schedules every assembled entry at TransferPriority.MAX as a foreground request.
     */
    fun downloadFileListForeground(galleryIds: List<Int>) {
        val task = GAssembleFileDataTask(appContext)
        val result = task.start(TaskResult<Any>().also { it.data = galleryIds })
        val data = result.data as List<GFileMetaData>
        GLog.d(TAG, "[FileTransfer] downloadFileListForeground : downloadList = $data")
        fileTransferScheduler.schedule(data, TransferPriority.MAX, true)
    }

    /**
     * Does nothing for this flow; in this class, running transfers are stopped only through the
     * cancel methods and stopByLimitIfNeed.
     */
    override fun stop() {}

    /**
     * Suspends until the whole background sweep ends. All of its work, including registering and
     * removing the long background task quota, runs on bgDispatcher.
     */
    suspend fun downloadFilesInBg() {
        // continueFileSync starts false, is switched on only inside the dispatcher, and is cleared
        // again once the loop ends.
        val task = GAssembleFileDataTask(appContext).apply { continueFileSync = false }
        var continueTransfer: Boolean
        var result: TaskResult<*> = TaskResult<Any>(true, TaskResultCode.FILE_TRANSFER_SUCCESS)
        withContext(bgDispatcher) {
            LongBgTaskQuotaManager.add(appContext, "GDownloadFileFlow.downloadFilesInBg")
            task.continueFileSync = true
            task.onDownloadAllFilesStart()
            do {
                // Each call to start(null) yields the next set of pending files. Anything that is
                // not a list, or that holds no GFileMetaData, counts as empty and ends the loop.
                val downloadList = task.start(null).data.let { data ->
                    if (data is List<*>) data.filterIsInstance<GFileMetaData>() else emptyList()
                }
                continueTransfer = downloadList.isNotEmpty()
                if (continueTransfer) {
                    result = fileTransferScheduler.schedule(downloadList, TransferPriority.LOW)
                }
            } while (downloadList.isNotEmpty() && result.isSuccess)
            GCloudSyncStatusManager.setFileSyncRecord(result)
            task.continueFileSync = false
            GCloudSyncTrackHelper.trackSyncResult(CodeStateConvertor.INSTANCE.convertStateCodeForTrack
                (result.code as TaskResultCode), null, null, null, "google")
            LongBgTaskQuotaManager.remove(appContext, "GDownloadFileFlow.downloadFilesInBg")
        }
    }

    /**
     * Returns success at once without doing any work; background downloads go through
     * downloadFilesInBg instead.
     */
    override fun start(): TaskResult<Any> = TaskResult<Any>(true)

    internal fun stopByLimitIfNeed() {
        fileTransferScheduler.stopByLimitIfNeed()
    }

    /**
     * Records one file's result in each batch the task belongs to, or only in info when it is
     * given. The per-file finish work (size and path fix-up, GDownloadFileFinishTask) and the
     * media scanner flush run once: for info when it is passed, otherwise for the first batch
     * only.
     */
    internal fun notifyFileTransferFinish(
        transferTask: GFileTransferTask,
        singleFileResult: GFileTransferResult,
        info: GBatchResultInfo? = null
    ) {
        transferTask.batchInfoList.forEachIndexed { index, batchResultInfo ->
            if (info != null && info != batchResultInfo) return@forEachIndexed
            if (info != null || index == 0) {
                val success = singleFileResult.isSuccess
                val path = (singleFileResult.data as? GFileMetaData)?.let { File(it.cachePath) }
                // When the cached file exists with a non-zero length, the metadata size and
                // cachePath are replaced by the real length and absolute path before the finish
                // task sees them. The finish task still runs when the file is missing.
                if (path != null && path.length() > 0) {
                    (singleFileResult.data as? GFileMetaData)?.size = path.length()
                    (singleFileResult.data as? GFileMetaData)?.cachePath = path.absolutePath
                } else {
                    GLog.e(TAG, "[FileTransfer] triggerDownloadFinishTask failed, file not exist : $path")
                }
                GDownloadFileFinishTask(appContext, success).start(singleFileResult)
            }
            if (singleFileResult.isSuccess) {
                batchResultInfo.successList.add(transferTask.file)
            } else {
                batchResultInfo.failedList.add(singleFileResult)
            }
            // Entries in batchMap that are still null mark files without a result; this line fills
            // in the entry for this file.
            batchResultInfo.batchMap[transferTask.file.id] = singleFileResult
            // Example: in a batch of three files where two have reported, one entry is still null,
            // so the batch only logs and waits. The third result completes it.
            if (batchResultInfo.batchMap.all { it.value != null }) {
                if (info != null || index == 0) {
                    val successList = batchResultInfo.successList
                    val failedList = batchResultInfo.failedList
                    GLog.d(TAG, "[FileTransfer] triggerBatchFinishTask, successList size:${successList.size}, failed " +
                        "list size:${failedList.size}")
                    MediaDataScanner.getInstance().flush()
                }

                // Only batches that carry a batchResult get notified. notifyFinish receives the
                // combined outcome of every file in the batch.
                batchResultInfo.batchResult?.run {
                    val isSuccess = batchResultInfo.failedList.isEmpty()
                    // prefer a more specific failure code over the generic transfer failure
                    val resultCode = if (!isSuccess) {
                        // Example: failures coded FILE_TRANSFER_FAILED and then some other code
                        // yield that other code, while two plain FILE_TRANSFER_FAILED entries
                        // yield FILE_TRANSFER_FAILED.
                        batchResultInfo.failedList.find { it.code != TaskResultCode.FILE_TRANSFER_FAILED }?.code
                            ?: TaskResultCode.FILE_TRANSFER_FAILED
                    } else {
                        TaskResultCode.FILE_TRANSFER_SUCCESS
                    }
                    GLog.d(TAG, "[FileTransfer][BLOCK]batch Result release block --> isSuccess:$isSuccess, " +
                        "code:$resultCode, batchResult hashCode:${hashCode()}")
                    this.notifyFinish(isSuccess, resultCode)
                }
            } else {
                GLog.d(TAG, "[FileTransfer] callBatchCallBack wait batch callback")
            }
        }
    }

    /**
     * Progress is taken as a fraction. For example, 0.427 is stored as-is in _sync_percent and
     * sent to FileDownloadNotifier as 42 after truncation. Tasks with no batch info are ignored.
     */
    internal fun notifyFileTransferProgress(transferTask: GFileTransferTask, progress: Double) {
        if (transferTask.batchInfoList.size > 0) {
            val file = transferTask.file
            val values = ContentValues()
            values.put("_sync_percent", progress)
            LocalSyncDataVisitor.updateById(values, file.localId)
            FileDownloadNotifier.notifyDownloadProgress(file.localId, (100 * progress).toInt())
            GLog.d(TAG, "[FileTransfer]handleFileProgress file = ${file.id}, itemId = ${file.localId}, " +
                "progress = ${progress}")
        }
    }

    companion object {
        private const val TAG: String = "GDownloadFileFlow"
    }
}
