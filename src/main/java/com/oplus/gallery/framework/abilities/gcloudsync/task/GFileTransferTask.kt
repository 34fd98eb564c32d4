/*
 * Downloads one cloud media item for gallery sync. Depending on the item's local file status, it
 * fetches either the full original or a preview image. A task is started through start, which
 * checks sync conditions with canStart and, if they allow it, queues the request in execute. The
 * real outcome arrives later through one of two inner callback classes running on the scheduler's
 * callback executor; they fill in the shared result object, report it through
 * scheduler.onTaskFinish and report progress through onTaskProgress. A single lock guards both the
 * request setup in execute and the cancellation in stop, so stop sees the callback or future of a
 * request already issued.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.Context
import android.content.res.AssetFileDescriptor
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiException
import com.google.android.libraries.photos.sdk.backup.GooglePhotosDownloadFullFileCallback
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.business_lib.cloudsync.Result
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.ConditionManager
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GPreviewSize
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GBatchResultInfo
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferResult
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferScheduler
import java.io.File
import java.io.FileOutputStream

/**
 * mediaSyncAllowed is passed to the condition check on each canStart; createTime defaults to
 * construction time and, like priorityType, stays mutable.
 */
class GFileTransferTask(
    val file: GFileMetaData,
    var priorityType: TransferPriority,
    appContext: Context,
    private val scheduler: GFileTransferScheduler,
    private val conditionManager: ConditionManager,
    private val mediaSyncAllowed: Boolean,
    state: TaskState = TaskState.PENDING,
    var createTime: Long = System.currentTimeMillis()
) : BaseTask(appContext, state) {
    /**
     * Set only when execute takes the preview path and null before that; stop cancels it with
     * interruption allowed.
     */
    private var thumbFuture: ListenableFuture<AssetFileDescriptor>? = null
    /**
     * Kept so stop can read the downloadId that onDownloadStart stores.
     */
    private var fullDownloadCallBack: GFullDownloadCallBack? = null
    /**
     * Holds the callback registered on thumbFuture, so it lives as long as the task.
     */
    private var thumbDownloadCallBack: GThumbDownloadCallBack? = null
    /**
     * Serializes request setup in execute against stop, so a stop cannot fall between creating a
     * callback or future and registering it.
     */
    private val lock = Object()
    /**
     * Entries are appended by addBatchCallback and removed by id in cancelCallback; this list is
     * not guarded by lock.
     */
    val batchInfoList = ArrayList<GBatchResultInfo>()
    /**
     * Public, so other code can read it; within this class it is only set by stop(Boolean) and
     * written to the log inside stop.
     */
    var shouldRetryAfterStop = false

    override fun canStart(): TaskResult<Any?> {
        // This check result is returned whether or not it succeeds, and it is also recorded as the
        // sync status below.
        val result: TaskResult<Any?> = conditionManager.checkAllowToSyncMediaFile(mediaSyncAllowed)

        // On failure the scheduler is told at once, with the file attached and the condition's
        // code, because execute will not run and no download callback will ever report.
        if (!result.isSuccess) {
            GLog.e(TAG, "canStart fail: code = ${result.code}")
            val taskResult = GFileTransferResult(false).apply {
                code = result.code
                data = file
            }
            scheduler.onTaskFinish(this@GFileTransferTask, taskResult)
        }

        //  record result
        GCloudSyncStatusManager.setFileSyncRecord(result)
        return result
    }

    override fun execute(param: TaskResult<*>?): GFileTransferResult {
        val recoveryResult = GFileTransferResult(false).apply {
            data = file
            code = TaskResultCode.FILE_TRANSFERING
        }
        // Chooses the download kind from localFileStatus: 2 gives THUMBNAIL, 4 gives SCREEN_NAIL,
        // and any other value the full original.
        val thumbType = when (file.localFileStatus) {
            2 -> GPreviewSize.THUMBNAIL
            4 -> GPreviewSize.SCREEN_NAIL
            else -> GPreviewSize.ORIGINAL
        }
        if (thumbType == GPreviewSize.ORIGINAL) {
            synchronized(lock) {
                val callBack = GFullDownloadCallBack(recoveryResult)
                fullDownloadCallBack = callBack
                val isSuccess = GCloudSyncApi.requestOrigin(file, scheduler.callBackExecutor, callBack)
                // A false return means the request was not issued, so the failure is reported by
                // calling the callback's onError directly, which sets FILE_TRANSFER_FAILED and
                // finishes the task.
                if (!isSuccess) {
                    recoveryResult.isSuccess = false
                    recoveryResult.code = TaskResultCode.FILE_TRANSFER_FAILED
                    callBack.onError(GooglePhotosBackupApiException("IllegalArgumentException"))
                }
                GLog.d(TAG, "[FileTransfer] downloadOrigin : mediaID = ${file.id}")
            }
        } else {
            synchronized(lock) {
                thumbDownloadCallBack = GThumbDownloadCallBack(recoveryResult)
                thumbFuture = GCloudSyncApi.requestThumbnailFuture(file.id, thumbType)
                // Futures.addCallback runs the callback on the scheduler's executor once the
                // future completes, including when stop cancels it, which routes to onFailure.
                thumbFuture?.let { future ->
                    thumbDownloadCallBack?.let { callback ->
                        Futures.addCallback(future, callback, scheduler.callBackExecutor)
                    }
                }
                GLog.d(TAG, "[FileTransfer] downloadThumb : mediaID = ${file.id}, preSize = $thumbType")
            }
        }
        // The request is only queued at this point, so the result starts as FILE_TRANSFERING. The
        // final outcome arrives later, when a callback running on scheduler.callBackExecutor sets
        // fields on this same recoveryResult and passes it to scheduler.onTaskFinish.
        return recoveryResult
    }

    override fun start(param: TaskResult<*>?): GFileTransferResult {
        // The state goes from RUNNING to FINISH within this call even though the download goes on
        // asynchronously, so FINISH here marks that the request was issued, not that the file
        // arrived.
        taskState = TaskState.RUNNING
        var result: TaskResult<*> = canStart()
        if (result.isSuccess) {
            result = execute(param)
        }
        taskState = TaskState.FINISH
        // A failed canStart yields a plain TaskResult, which is wrapped into a GFileTransferResult
        // with the same success flag and code; a condition failure thus returns isSuccess false,
        // that condition's code and no data.
        return result as? GFileTransferResult ?: run {
            GFileTransferResult(result.isSuccess).also { transferResult ->
                transferResult.code = result.code
            }
        }
    }

    override fun stop() {
        synchronized(lock) {
            taskState = TaskState.STOP
            // Only status 8 cancels through the full-download id; every other status cancels
            // thumbFuture.
            when (file.localFileStatus) {
                8 -> {
                    GLog.d(
                        TAG,
                        "[FileTransfer] stop id = ${file.id} , origin: ${fullDownloadCallBack?.downloadId}, retry = $shouldRetryAfterStop"
                    )
                    fullDownloadCallBack?.let { callback ->
                        if (callback.downloadId != -1) {
                            GCloudSyncApi.cancelDownload(callback.downloadId)
                        }
                    }
                }
                else -> {
                    GLog.d(
                        TAG,
                        "[FileTransfer] stop id = ${file.id} , thumb: $thumbFuture, retry = $shouldRetryAfterStop"
                    )
                    // cancel(true) makes the registered GThumbDownloadCallBack receive onFailure,
                    // which finishes the task with isSuccess false.
                    thumbFuture?.cancel(true)
                }
            }
        }
    }

    fun stop(shouldRetry: Boolean) {
        // Set before stopping, so the value is already in place when stop logs it and when the
        // cancellation callbacks reach the scheduler.
        shouldRetryAfterStop = shouldRetry
        stop()
    }

    fun addBatchCallback(batchCallback: GBatchResultInfo) {
        batchInfoList.add(batchCallback)
    }

    /**
     * Detaches the batch entry with the given id. With several entries, the matching one is
     * removed and returned, or null if none matches. With exactly one entry, that entry is
     * returned without checking its id and left in the list. With none, null is returned.
     */
    fun cancelCallback(taskId: Int): GBatchResultInfo? {
        when {
            batchInfoList.isEmpty() -> {
                GLog.d(TAG, "[FileTransfer] [cancelCallback] callbacks is empty")
                return null
            }

            batchInfoList.size > 1 -> {
                val resultInfo = batchInfoList.find { it.id == taskId }
                GLog.d(TAG) { "[FileTransfer] [cancelCallback] taskId:$taskId path: ${PathMask.mask(file.filePath)}" }
                batchInfoList.removeIf { it.id == taskId }
                return resultInfo
            }

            else -> {
                return batchInfoList[0]
            }
        }
    }

    @Suppress("PrivatePropertyName")
    companion object {
        private const val TAG = "GFileTransferTask"
    }

    /**
     * Receives the full-file download events and writes into the same result object that execute
     * returned, so the scheduler gets that object back with its final flag and code.
     */
    inner class GFullDownloadCallBack(val result: GFileTransferResult) :
        GooglePhotosDownloadFullFileCallback {

        /**
         * Stays -1 until onDownloadStart supplies the id; stop and onPausedForConnectivity cancel
         * with this value.
         */
        var downloadId = -1

        override fun cancelled() {
            result.isSuccess = false
            // A cancellation is reported as FILE_STOP_DOWNLOAD_MANUAL.
            result.code = TaskResultCode.FILE_STOP_DOWNLOAD_MANUAL
            GLog.w(TAG, "[FileTransfer] downloadOrigin cancelled: mediaID = ${file.id}")
            scheduler.onTaskFinish(this@GFileTransferTask, result)
        }

        override fun onComplete(downloadResult: GooglePhotosBackupApiClient.DownloadFullFileResult) {
            // This local file shadows the task's file; it is the metadata held in result.data,
            // which execute set to the task's file.
            val file = result.data
            if (file == null) {
                GLog.e(
                    TAG,
                    "[FileTransfer] downloadOrigin onComplete: result.data is null!"
                )
                return
            }
            // The final location is the SDK's directory plus the file name; if either stored path
            // differs from it, both are replaced so the metadata points at the downloaded copy.
            val path = downloadResult.filePath() + "/" + downloadResult.fileName()
            GLog.w(TAG) {
                "[FileTransfer] downloadOrigin onComplete: download success, mediaID=${this@GFileTransferTask.file.id}, path = ${
                    PathMask.mask(path)
                }, release lock: ${Thread.currentThread().name}"
            }
            result.isSuccess = true
            result.code = TaskResultCode.FILE_TRANSFER_SUCCESS
            if (file.cachePath != path || file.filePath != path) {
                GLog.w(TAG) {
                    "[FileTransfer] downloadOrigin onComplete: file path changed, oldCachePath=${file.cachePath}, oldFilePath=${file.filePath}"
                }
                file.filePath = path
                file.cachePath = path
            }
            scheduler.onTaskFinish(this@GFileTransferTask, result)
        }

        override fun onDownloadStart(id: Int, totalBytes: Long) {
            GLog.w(
                TAG,
                "[FileTransfer] downloadOrigin start: mediaID=${file.id}, downloadId=$id, totalBytes=$totalBytes"
            )
            downloadId = id
            // A zero-length file is cancelled at once and sends no progress; otherwise progress
            // starts at 0.0.
            if (totalBytes == 0L) {
                GCloudSyncApi.cancelDownload(id)
                GLog.e(
                    TAG,
                    "[FileTransfer] downloadOrigin start: cancel by exception, mediaID=${file.id}, file total bytes=0"
                )
            } else {
                scheduler.onTaskProgress(this@GFileTransferTask, 0.0)
            }
        }

        override fun onError(exception: GooglePhotosBackupApiException) {
            GLog.w(
                TAG,
                "[FileTransfer] downloadOrigin onError: mediaID=${file.id}, exception=${exception.message}"
            )
            result.isSuccess = false
            result.code = TaskResultCode.FILE_TRANSFER_FAILED
            scheduler.onTaskFinish(this@GFileTransferTask, result)
        }

        override fun onPausedForConnectivity() {
            GLog.w(TAG, "[FileTransfer] downloadOrigin onPaused: mediaID=${file.id}")
            GCloudSyncApi.cancelDownload(downloadId)
        }

        override fun onProgress(bytesWritten: Long, totalBytes: Long) {
            // Progress is a fraction from 0 to 1, not a percent: 512 of 2048 bytes gives 0.25. A
            // zero total reports 0.0 so nothing is divided by zero.
            val percent = if (totalBytes == 0L) {
                0.0
            } else {
                bytesWritten.toDouble() / totalBytes
            }
            scheduler.onTaskProgress(this@GFileTransferTask, percent)
        }
    }

    inner class GThumbDownloadCallBack(private val taskResult: GFileTransferResult) :
        FutureCallback<AssetFileDescriptor> {
        /**
         * Reached both for request failures and for cancellation through stop; only the success
         * flag is changed, so the code stays FILE_TRANSFERING.
         */
        override fun onFailure(t: Throwable) {
            taskResult.isSuccess = false
            GLog.e(TAG, "[FileTransfer] download thumb file onFailure -->${t.message}")
            scheduler.onTaskFinish(this@GFileTransferTask, taskResult)
        }

        /**
         * Copies the returned descriptor into file.cachePath, creating the parent folder first, in
         * 2048-byte chunks until read returns -1. The nested use blocks close the output stream,
         * the input stream and the descriptor even when copying throws; any throwable is logged
         * and leaves isSuccess false.
         */
        override fun onSuccess(result: AssetFileDescriptor) {
            var isSuccess = false
            val fileCache = File(file.cachePath)
            try {
                result.use { descriptor ->
                    descriptor.createInputStream().use { inputStream ->
                        FileOperationUtils.ensureMakeDirectory(fileCache.parent)
                        FileOutputStream(fileCache.path).use { out ->
                            val buffer = ByteArray(2048)
                            var size: Int
                            while (inputStream.read(buffer).also { n -> size = n } != -1) {
                                out.write(buffer, 0, size)
                            }
                        }
                    }
                }
                // Success is judged only by the cache file existing after the copy.
                isSuccess = fileCache.exists()
            } catch (t: Throwable) {
                GLog.e(TAG) {
                    "[FileTransfer] flush thumb file error --> ${PathMask.mask(fileCache.path)}, error：${t.message}"
                }
            }
            taskResult.isSuccess = isSuccess
            GLog.d(TAG) {
                "[FileTransfer] flush thumb file success --> ${PathMask.mask(fileCache.path)}"
            }
            // The scheduler is notified in every case, success or failure, with the same result
            // object that execute returned.
            scheduler.onTaskFinish(this@GFileTransferTask, taskResult)
        }
    }
}
