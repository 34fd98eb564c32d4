/*
 * Downloads media files from the cloud in batches for gallery sync, and passes each finished file
 * and each progress update to GallerySyncAgent. downloadAllFiles checks whether syncing is
 * allowed, gets the next batch from onDownloadFilesGet and hands it to downloadBatchFiles, and
 * repeats; downloadFile queues a single file. Both paths wrap the caller's callback, so the flow's
 * own hooks run first and the caller's callback runs second for each finish, progress and batch
 * event. When syncing is not allowed, reportDisallowedFiles reports the files as failed through
 * the same hooks instead of transferring them. The downloading flag in GallerySyncAgent is set to
 * true at the start of a full run and to false at its end.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.CustomCloudKitError
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.base.TrackInfo
import com.oplus.cloudkitlib.file.AbsFileFlow
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.file.IDownloadFileListener
import com.oplus.cloudkitlib.file.IDownloadFileSync
import com.oplus.cloudkitlib.file.getCloudDataType
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.cloudkitlib.strategy.ParallelDownloadCountStrategy
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.network.NetworkSpeedMeasurer
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo
import java.io.File
import java.net.URI

abstract class AbsDownloadFileFlow(
    fileSyncAllow: ISyncAllow,
    metaDataSyncHandler: SyncHandler,
    fileTransferTaskManager: FileTransferTaskManager
) : AbsFileFlow<MediaIOFile<DownloadFileInfo>>(
    fileSyncAllow,
    metaDataSyncHandler,
    fileTransferTaskManager
), IDownloadFileSync<MediaIOFile<DownloadFileInfo>>, IDownloadFileListener<MediaIOFile<DownloadFileInfo>> {

    /**
     * Runs batch after batch until a stop flag is set, a check or batch fails, or no files remain;
     * the trackInfo of every batch is merged into one TrackInfo, which replaces the final result's
     * own.
     */
    override fun downloadAllFiles(source: Int): SyncResult {
        onDownloadAllFilesStart()
        var result = SyncResult(true, 0)
        val trackInfo = TrackInfo()
        val speedMeasurer =
            NetworkSpeedMeasurer(ParallelDownloadCountStrategy.adjustParallelCountTimeThreshold)
        // The loop ends on the first unsuccessful result, so one failed batch stops all later
        // batches.
        while (!stopAll && !isStopSync && result.isSuccess) {
            result = fileSyncAllow.onCheckAllowToSync(source)
            // After a failed check, continue re-tests the loop condition, which now fails, so the
            // loop exits with the disallow result.
            if (!result.isSuccess) continue
            val files = onDownloadFilesGet(source)
            // An empty batch ends the run with the last batch's result, or with the initial
            // success and code 0 if nothing was downloaded.
            if (files.isEmpty()) break
            // The measured speed of this batch lets the task manager change how many transfers run
            // in parallel before the next batch.
            val internetSpeed = speedMeasurer.measureInternetSpeed {
                result =
                    downloadBatchFiles(
                        source,
                        TransferPriority.LOW,
                        files,
                        null
                    )
            }
            fileTransferTaskManager.tryAdjustParallelCountBySpeed(internetSpeed)
            trackInfo.append(result.trackInfo)
        }
        // When stopAll stops the run after a successful batch, the allow check runs once more, so
        // the returned result reflects that check rather than a plain success.
        if (stopAll && result.isSuccess) {
            result = fileSyncAllow.onCheckAllowToSync(source)
        }
        // Overwrites whatever trackInfo the last result held with the total of all batches.
        result.trackInfo = trackInfo
        onDownloadAllFilesEnd(result)
        return result
    }

    /**
     * Checks allowance once for the whole list; if syncing is disallowed, every file is reported
     * as failed and no transfer starts.
     */
    override fun downloadBatchFiles(
        source: Int,
        transferPriority: TransferPriority,
        files: List<MediaIOFile<DownloadFileInfo>>,
        errorCallback: FileTransferTaskManager.ICallBack<MediaIOFile<DownloadFileInfo>>?
    ): SyncResult {
        var syncResult = fileSyncAllow.onCheckAllowToSync(source)
        if (!syncResult.isSuccess) {
            reportDisallowedFiles(files, syncResult, errorCallback)
            return syncResult
        }
        // Collects tracking from the batchResult callback, because onDownloadFilesBatchResult
        // writes into the trackInfo of the result it is given.
        val downloadResult = SyncResult(true, 0)
        syncResult = fileTransferTaskManager.execute(
            source,
            transferPriority,
            files,
            object : FileTransferTaskManager.ICallBack<MediaIOFile<DownloadFileInfo>> {
                override fun onFinish(
                    file: MediaIOFile<DownloadFileInfo>,
                    cloudDataType: CloudDataType,
                    customCloudKitError: CustomCloudKitError
                ) {
                    // The success of each file comes from the cloud kit error, and the flow's
                    // bookkeeping runs before the caller is told.
                    onDownloadFileFinish(customCloudKitError.cloudKitError.isSuccess, file, customCloudKitError)
                    errorCallback?.onFinish(file, cloudDataType, customCloudKitError)
                }

                override fun onProgress(file: MediaIOFile<DownloadFileInfo>, cloudDateType: CloudDataType, progress: Double) {
                    onDownloadFileProgress(file, progress)
                    errorCallback?.onProgress(file, cloudDateType, progress)
                }

                override fun batchResult(
                    successFiles: List<MediaIOFile<DownloadFileInfo>>,
                    errorFiles: List<CloudIOErrorFile<MediaIOFile<DownloadFileInfo>>>,
                    cloudDateType: CloudDataType
                ) {
                    onDownloadFilesBatchResult(downloadResult, successFiles, errorFiles)
                    errorCallback?.batchResult(successFiles, errorFiles, cloudDateType)
                }
            }
        )

        // Merges the tracking gathered by the callback into the result returned by the task
        // manager.
        syncResult.trackInfo.append(downloadResult.trackInfo)
        return syncResult
    }

    /**
     * Builds error entries for the files from the disallowing result and sends them through the
     * same finish and batch hooks that a real transfer uses.
     */
    fun reportDisallowedFiles(
        files: List<MediaIOFile<DownloadFileInfo>>,
        syncResult: SyncResult,
        errorCallback: FileTransferTaskManager.ICallBack<MediaIOFile<DownloadFileInfo>>?
    ) {
        val errorFiles = syncDisallowResultList(files, syncResult)
        errorFiles.forEach {
            onDownloadFileFinish(false, it.cloudIOFile, it.customCloudKitError)
            errorCallback?.onFinish(
                it.cloudIOFile,
                it.cloudIOFile.getCloudDataType(),
                it.customCloudKitError
            )
        }
        // The disallowing result receives the batch tracking, with an empty list of successful
        // files.
        onDownloadFilesBatchResult(syncResult, emptyList(), errorFiles)
        errorCallback?.batchResult(
            emptyList(),
            errorFiles,
            errorFiles.firstOrNull()?.cloudIOFile?.getCloudDataType() ?: CloudDataType.PRIVATE
        )
    }

    override fun onDownloadAllFilesEnd(result: SyncResult) {
        GLog.d(tag, "onDownloadAllFilesEnd")
        GallerySyncAgent.updateDownloadingState(false)
    }

    override fun onDownloadAllFilesStart() {
        GLog.d(tag, "onDownloadAllFilesStart")
        GallerySyncAgent.updateDownloadingState(true)
    }

    /**
     * Passes the parameters of all files, successes first and then failures, to GallerySyncAgent
     * in one call; only the successes are tracked.
     */
    override fun onDownloadFilesBatchResult(
        result: SyncResult,
        successFiles: List<MediaIOFile<DownloadFileInfo>>,
        errorFiles: List<CloudIOErrorFile<MediaIOFile<DownloadFileInfo>>>
    ) {
        GLog.d(tag, "onDownloadFilesBatchResult ${successFiles.size}")
        val fileList = ArrayList<DownloadFileInfo>()
        successFiles.forEach { file ->
            fileList.add(file.fileParam)
        }
        errorFiles.forEach { file ->
            fileList.add(file.cloudIOFile.fileParam)
        }
        result.trackInfo.trackDownloadSuccessResult(successFiles)
        GallerySyncAgent.onBatchDownloadResults(fileList)
    }

    /**
     * A file sync request always runs a full download.
     */
    override fun onSyncFiles(source: Int): SyncResult {
        return downloadAllFiles(source)
    }

    /**
     * Queues one file; when syncing is disallowed, it reports the file as failed and returns 0
     * without queuing it.
     */
    override fun downloadFile(
        source: Int,
        transferPriority: TransferPriority,
        cloudFile: MediaIOFile<DownloadFileInfo>,
        downloadFileCallBack: FileTransferTaskManager.ICallBack<MediaIOFile<DownloadFileInfo>>?
    ): Int {
        val syncResult = fileSyncAllow.onCheckAllowToSync(source)
        if (!syncResult.isSuccess) {
            reportDisallowedFiles(listOf(cloudFile), syncResult, downloadFileCallBack)
            return 0
        }

        return fileTransferTaskManager.enqueue(
            source,
            transferPriority,
            cloudFile,
            object : FileTransferTaskManager.ICallBack<MediaIOFile<DownloadFileInfo>> {
                override fun onProgress(
                    file: MediaIOFile<DownloadFileInfo>,
                    cloudDateType: CloudDataType,
                    progress: Double
                ) {
                    onDownloadFileProgress(file, progress)
                    downloadFileCallBack?.onProgress(file, cloudDateType, progress)
                }

                override fun onFinish(
                    file: MediaIOFile<DownloadFileInfo>,
                    cloudDateType: CloudDataType,
                    customCloudKitError: CustomCloudKitError
                ) {
                    onDownloadFileFinish(customCloudKitError.cloudKitError.isSuccess, file, customCloudKitError)
                    downloadFileCallBack?.onFinish(file, cloudDateType, customCloudKitError)
                }

                override fun batchResult(
                    successFiles: List<MediaIOFile<DownloadFileInfo>>,
                    errorFiles: List<CloudIOErrorFile<MediaIOFile<DownloadFileInfo>>>,
                    cloudDateType: CloudDataType
                ) {
                    // Batch tracking here is written into this call's allow-check result.
                    onDownloadFilesBatchResult(syncResult, successFiles, errorFiles)
                    downloadFileCallBack?.batchResult(successFiles, errorFiles, cloudDateType)
                }
            }
        )
    }

    /**
     * Decides success from both the reported flag and the cached file: a download counts only if a
     * cache URI exists and the file it points to is non-empty.
     */
    override fun onDownloadFileFinish(
        success: Boolean,
        cloudIOFile: MediaIOFile<DownloadFileInfo>,
        customCloudKitError: CustomCloudKitError
    ) {
        GLog.d(tag, "onDownloadFileFinish success:$success cacheUri:${cloudIOFile.cacheUri}")
        val fileParam = cloudIOFile.fileParam
        // Errors from parsing the URI or reading the file are caught and reported as a failure
        // carrying the cloud kit error.
        runCatching {
            val saveFile = if (success) {
                // A missing or empty cacheUri gives no file, which leads to the failure branch
                // even when the transfer reported success.
                if (cloudIOFile.cacheUri.isNullOrEmpty()) null else File(URI(cloudIOFile.cacheUri))
            } else {
                null
            }
            // Example: success is true but the cache file is 0 bytes, so the code takes the
            // failure branch and logs size 0.
            if (saveFile != null && saveFile.length() > 0) {
                // mark the download as succeeded
                fileParam.result = 1
                // Stores the real on-disk size and absolute path so GallerySyncAgent can find the
                // downloaded copy.
                fileParam.downloadedFileInfo.size = saveFile.length()
                fileParam.downloadedFileInfo.cacheFilePath = saveFile.absolutePath
                GallerySyncAgent.onDownloadSuccessResult(fileParam)
            } else {
                GLog.e(
                    tag,
                    "onDownloadFileFinish file size error:${saveFile?.length() ?: "null"}"
                )
                // The failure result carries the cloud kit error and business code from the
                // transfer, not a new error.
                GallerySyncAgent.onDownloadFailResult(
                    fileParam,
                    SyncResult(customCloudKitError.cloudKitError, customCloudKitError.bizErrorCode)
                )
            }
        }.onFailure {
            GallerySyncAgent.onDownloadFailResult(
                fileParam,
                SyncResult(customCloudKitError.cloudKitError, customCloudKitError.bizErrorCode)
            )
            GLog.e(tag, "onDownloadFileFinish error:", it)
        }
    }

    /**
     * Forwards each file's progress to GallerySyncAgent, keyed by that file's parameters.
     */
    override fun onDownloadFileProgress(cloudIOFile: MediaIOFile<DownloadFileInfo>, progress: Double) {
        GLog.d(tag, "onDownloadFileProgress ${cloudIOFile.md5} $progress")
        GallerySyncAgent.onDownloadProgress(cloudIOFile.fileParam, progress)
    }
}
