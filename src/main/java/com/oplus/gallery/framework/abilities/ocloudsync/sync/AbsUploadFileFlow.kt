/*
 * Runs the upload side of file sync. A full pass keeps fetching pending files and hands each batch
 * to the file transfer task manager. Per-file and per-batch events go to GallerySyncAgent and to
 * an optional caller callback. uploadAllFiles wraps its loop between onUploadAllFilesStart and
 * onUploadAllFilesEnd, which switch the agent's uploading state on and off, and merges each
 * batch's track info into one TrackInfo. uploadBatchFiles checks sync permission before every
 * batch; if sync is refused, each file is reported as failed through the same hooks a real
 * transfer uses.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.CustomCloudKitError
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.base.TrackInfo
import com.oplus.cloudkitlib.file.AbsFileFlow
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.file.IUploadFileListener
import com.oplus.cloudkitlib.file.IUploadFileSync
import com.oplus.cloudkitlib.file.getCloudDataType
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.basecloudability.base.SourceFlag
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo

abstract class AbsUploadFileFlow(fileSyncAllow: ISyncAllow, metaDataSyncHandler: SyncHandler, fileTransferTaskManager: FileTransferTaskManager) :
    AbsFileFlow<MediaIOFile<UploadFileInfo>>(fileSyncAllow, metaDataSyncHandler, fileTransferTaskManager),
    IUploadFileSync<MediaIOFile<UploadFileInfo>>,
    IUploadFileListener<MediaIOFile<UploadFileInfo>> {

    // 上传文件    ---------------------start-------------------------
    override fun onSyncFiles(syncType: Int): SyncResult {
        return uploadAllFiles(syncType)
    }

    override fun uploadAllFiles(syncType: Int): SyncResult {
        // Nothing is uploaded when the sync only downloads origin data
        if (SourceFlag.match(syncType, 256)) {
            GLog.d(tag, "uploadAllFiles, is only down origin data")
            // Returning success lets the caller treat the skipped upload as a completed pass; the
            // start and end hooks are not called, so the uploading state is left untouched.
            return SyncResult(true, 0)
        }

        // Paired with onUploadAllFilesEnd below; together they set the agent's uploading state to
        // true and then back to false.
        onUploadAllFilesStart()
        var result = SyncResult(true, 0)
        val trackInfo = TrackInfo()
        // The loop ends on a stop flag, an empty fetch or a failed result. For example, if two
        // batches succeed and the third permission check refuses, the loop exits with the refusal
        // and trackInfo holds the data of the two batches.
        while (!stopAll && !isStopSync && result.isSuccess) {
            result = fileSyncAllow.onCheckAllowToSync(syncType)
            if (!result.isSuccess) {
                // continue goes back to the loop condition, which now sees the failed result and
                // exits, so the refusal is the result returned.
                continue
            }
            val fileList = onUploadFilesGet()
            if (fileList.isEmpty()) {
                // An empty fetch means nothing is pending; the last successful result is kept.
                break
            }
            // Background passes always upload at LOW priority and without a caller callback.
            result = uploadBatchFiles(syncType, TransferPriority.LOW, fileList, null)
            trackInfo.append(result.trackInfo)
        }
        // Replaces the last batch's track info with the total gathered over all batches.
        result.trackInfo = trackInfo
        onUploadAllFilesEnd(result)
        return result
    }

    override fun uploadBatchFiles(
        syncType: Int,
        priority: TransferPriority,
        fileList: List<MediaIOFile<UploadFileInfo>>,
        callback: FileTransferTaskManager.ICallBack<MediaIOFile<UploadFileInfo>>?
    ): SyncResult {
        // Checked again here because callers can also call this method directly, with their own
        // priority and callback.
        val syncResult = fileSyncAllow.onCheckAllowToSync(syncType)
        if (!syncResult.isSuccess) {
            // Each entry pairs a file with a CustomCloudKitError, and each is reported as a
            // failure so callers see the same events as for a failed transfer.
            val errorFileList = syncDisallowResultList(fileList, syncResult)
            errorFileList.forEach { errorFile ->
                onUploadFileFinish(success = false, cloudIOFile = errorFile.cloudIOFile, errorFile.customCloudKitError)
                callback?.onFinish(errorFile.cloudIOFile, errorFile.cloudIOFile.getCloudDataType(), errorFile.customCloudKitError)
            }
            onUploadFilesBatchResult(syncResult, emptyList(), errorFileList)
            // The data type is taken from the first error file; with no error files it falls back
            // to PRIVATE.
            callback?.batchResult(
                emptyList(),
                errorFileList,
                errorFileList.firstOrNull()?.cloudIOFile?.getCloudDataType() ?: CloudDataType.PRIVATE
            )
            return syncResult
        }

        // A fresh success result whose trackInfo holds what onUploadFilesBatchResult records; it
        // is merged into the returned result after execute.
        val result = SyncResult(true, 0)
        val taskManagerResult = fileTransferTaskManager.execute(
            syncType,
            priority,
            fileList,
            object : FileTransferTaskManager.ICallBack<MediaIOFile<UploadFileInfo>> {
                // Success is judged only by customCloudKitError.cloudKitError.isSuccess.
                override fun onFinish(file: MediaIOFile<UploadFileInfo>, cloudDateType: CloudDataType, customCloudKitError: CustomCloudKitError) {
                    onUploadFileFinish(
                        success = customCloudKitError.cloudKitError.isSuccess,
                        cloudIOFile = file,
                        customCloudKitError = customCloudKitError
                    )
                    callback?.onFinish(file, cloudDateType, customCloudKitError)
                }

                override fun batchResult(
                    successFileList: List<MediaIOFile<UploadFileInfo>>,
                    errorFileList: List<CloudIOErrorFile<MediaIOFile<UploadFileInfo>>>,
                    cloudDateType: CloudDataType
                ) {
                    onUploadFilesBatchResult(result, successFileList, errorFileList)
                    callback?.batchResult(successFileList, errorFileList, cloudDateType)
                    // Metadata sync is requested only when at least one file uploaded, so a batch
                    // where every file failed sends no message.
                    if (successFileList.isNotEmpty()) {
                        metadataSyncHandler.sendSyncMessage(syncType)
                    }
                }

                override fun onProgress(file: MediaIOFile<UploadFileInfo>, cloudDateType: CloudDataType, progress: Double) {
                    onUploadFileProgress(file, progress)
                    callback?.onProgress(file, cloudDateType, progress)
                }
            }
        )
        // Merges the batch tracking stored in result into the task manager's result, which is what
        // the caller gets.
        taskManagerResult.trackInfo.append(result.trackInfo)
        return taskManagerResult
    }

    // 上传文件    ---------------------end-------------------------

    override fun onUploadAllFilesStart() {
        GLog.d(tag, "onUploadAllFilesStart")
        GallerySyncAgent.updateUploadingState(true)
    }

    override fun onUploadAllFilesEnd(result: SyncResult) {
        GLog.d(tag, "onUploadAllFilesEnd")
        GallerySyncAgent.updateUploadingState(false)
    }

    override fun onUploadFilesBatchResult(
        result: SyncResult,
        successFileList: List<MediaIOFile<UploadFileInfo>>,
        errorFileList: List<CloudIOErrorFile<MediaIOFile<UploadFileInfo>>>
    ) {
        GLog.d(tag, "onUploadFilesBatchResult success count:${successFileList.size} error count:${errorFileList.size}")
        val resultList = ArrayList<UploadFileInfo>()
        successFileList.forEach { successFile ->
            val item = successFile.fileParam
            // Only successful files are sent to the agent as a batch, each marked with result 1;
            // error files show up only in the log count.
            item.result = 1
            resultList.add(item)
        }
        result.trackInfo.trackUploadSuccessResult(successFileList)
        GallerySyncAgent.onBatchUploadResults(resultList)
    }

    override fun onUploadFileFinish(
        success: Boolean,
        cloudIOFile: MediaIOFile<UploadFileInfo>,
        customCloudKitError: CustomCloudKitError
    ) {
        GLog.d(tag, "onUploadFileFinish ${PathMask.mask(cloudIOFile.filePath)} $success")
        if (success) {
            // On success a final progress of 1.0 is pushed before the success result.
            GallerySyncAgent.onUploadProgress(cloudIOFile.fileParam, 1.0)
        }
        val item = cloudIOFile.fileParam
        if (success) {
            // Copies the cloud id and check payload from the transferred file into the image
            // record and sets its local size to its cloud size.
            item.imageFile.mFileId = cloudIOFile.cloudId
            item.imageFile.mFileCheckPayload = cloudIOFile.checkPayload
            item.imageFile.mLocalSize = item.imageFile.cloudSize
            item.result = 1
            GallerySyncAgent.onUploadSuccessResult(item)
        } else {
            // Failures carry both the CloudKit error and the business error code to the agent.
            GallerySyncAgent.onUploadFailResult(item, SyncResult(customCloudKitError.cloudKitError, customCloudKitError.bizErrorCode))
        }
    }

    override fun onUploadFileProgress(cloudIOFile: MediaIOFile<UploadFileInfo>, progress: Double) {
        GLog.d(tag, "onUploadFileProgress ${cloudIOFile.md5} $progress")
        GallerySyncAgent.onUploadProgress(cloudIOFile.fileParam, progress)
    }
}
