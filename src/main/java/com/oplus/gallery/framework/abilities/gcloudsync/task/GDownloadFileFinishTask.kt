/*
 * Completes a cloud file download: it takes a GFileTransferResult, looks up the local sync row,
 * moves the downloaded cache file into place, writes the outcome to the local sync table and
 * notifies download listeners. The downloadSuccess flag, fixed when the task is built, picks the
 * branch in execute. On success, execute hands the file to processDownloadedOriginalFile or
 * processDownloadedThumbFile. Each of these ends in updateDownloadRecord, which resets sync state,
 * or in updateSyncStatus, which records an error with a retry count. On failure, execute picks a
 * sync-count increment from the result code and calls updateSyncStatus directly.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner
import com.oplus.gallery.framework.abilities.basecloudability.file.ThumbScaleUtil
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileDownloadNotifier
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileSyncDelayStrategy
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.gcloudsync.isCache
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferResult
import com.oplus.gallery.framework.abilities.gcloudsync.utils.CloudFileOperation
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.Objects

/**
 * This class is a task that execute when cloud file download finish.
 * @param appContext Application context.
 * @param downloadSuccess Result of downloading file from cloud.
 * @param state Task state.
 */
class GDownloadFileFinishTask(
    appContext: Context,
    private val downloadSuccess: Boolean,
    state: TaskState = TaskState.PENDING
) : BaseTask(appContext, state) {

    /**
     * Preconditions: result must be a GFileTransferResult with non-null data and a non-null
     * downloadSpec. Otherwise an IllegalArgumentException or NullPointerException is thrown before
     * any file or database work.
     */
    override fun execute(result: TaskResult<*>?): TaskResult<*> {
        if (result !is GFileTransferResult) {
            throw IllegalArgumentException("not a GFileTransferResult")
        }

        val data = result.data ?: throw IllegalArgumentException("GFileTransferResult data not a GFileMetaData")

        // Objects.requireNonNull already throws on null with the message "downloadSpec null", so
        // the trailing !! only changes the static type.
        val downloadSpec: DownloadSpec = Objects.requireNonNull(data.downloadSpec, "downloadSpec null")!!

        return if (downloadSuccess) {
            // A null lookup by localId means the row no longer exists, for example because it was
            // removed while the transfer ran.
            val localRecord = LocalSyncDataVisitor.getLocalImageFile("_id = ${data.localId}", null)

            // the record is gone, so the downloaded cache file is deleted
            if (localRecord == null) {
                val fileAccess = FileAccessManager.getInstance()
                // The cache file is deleted only when cachePath is non-empty and the file exists;
                // otherwise nothing is removed.
                val deleteRequest = DeleteFileRequest.Builder().setImage(data.mediaType).builder()
                if (!TextUtils.isEmpty(data.cachePath)) {
                    val cacheFile = File(data.cachePath)
                    deleteRequest.file = cacheFile
                    if (cacheFile.exists()) {
                        fileAccess.delete(ContextGetter.context, deleteRequest)
                    }
                }
                GLog.w(TAG) {
                    "[FileTransfer][onDownloadSuccessResult] not found image in db. localId = ${data.localId}"
                }
                // Listeners still get a finish event, with result code 0 and no uri, so they are
                // not left waiting.
                notifyDownloadResult(data)
                // Returns true because the transfer itself succeeded, even though there was no row
                // to update.
                TaskResult<Any?>(true)
            } else {
                // For a non-origin spec, cached small thumbs of that spec's thumbSize are cleared
                // before the new thumbnail is moved in.
                if (!downloadSpec.isOrigin) {
                    CloudCacheHelper().deleteSmallThumb(localRecord.id, downloadSpec.thumbSize)
                }

                val cacheFile = File(data.cachePath)
                // Uses reference equality, so this is true only for the ORIGIN instance itself.
                val isOriginFile = data.downloadSpec === DownloadSpec.ORIGIN

                // A size mismatch between the database row and the downloaded file is only logged;
                // processing continues either way.
                if (isOriginFile) {
                    // log size mismatch for origin file download
                    if (localRecord.size != cacheFile.length()) {
                        val logBuilder = StringBuilder("[FileTransfer] ")
                            .append("onDownloadSuccessResult exception case：localFileStatus = ")
                            .append(data.localFileStatus)
                            .append("， but localRecord size = ")
                            .append(localRecord.size)
                            .append(" actual file length = ")
                            .append(cacheFile.length())

                        GLog.e(TAG, logBuilder.toString())
                    }
                }

                // Both vals are assigned exactly once in each branch through let, which satisfies
                // Kotlin's definite-assignment rule.
                val isFileReady: Boolean
                val mediaUri: Uri?
                if (isOriginFile) {
                    GLog.d(TAG, "[FileTransfer][processDownloadedOriginalFile] start")
                    processDownloadedOriginalFile(data, localRecord).let {
                        isFileReady = it.first
                        mediaUri = it.second
                    }
                } else {
                    GLog.d(TAG, "[FileTransfer][processDownloadedThumbFile] start")
                    processDownloadedThumbFile(data, localRecord).let {
                        isFileReady = it.first
                        mediaUri = it.second
                    }
                }

                // The final filePath is queued, not the cachePath, because the file has been moved
                // by this point.
                if (isFileReady) {
                    // queue the file for the media data scanner
                    MediaDataScanner.getInstance().add(data.filePath)
                }

                // Listeners get 2 when the file was moved and its row updated, and 0 otherwise. 0
                // is also the code that notifyDownloadResult sends.
                val downloadResult: Int =
                    if (isFileReady) 2
                    else 0
                FileDownloadNotifier.notifyDownloadFinish(
                    data.localId, downloadResult, isOriginFile, mediaUri
                )

                GLog.d(TAG, "[FileTransfer][onDownloadSuccessResult] end. downloadSuccess=$isFileReady")
                TaskResult<Any?>(true)
            }
        } else {
            // Failure branch: the row is looked up again by localId. A missing row ends the task
            // with false and no notification.
            val localRecord = LocalSyncDataVisitor.getLocalImageFile("_id = ${data.localId}", null)

            if (localRecord == null) {
                GLog.w(TAG, "[FileTransfer][onDownloadFailResult] not found image in db.")
                TaskResult<Any?>(false)
            } else {
                // result is smart-cast to non-null here, so the safe call always reaches code.
                val code: TaskResultCode? = result?.code
                // Only fail, network, IO and metadata errors cause a delayed retry. Any other
                // code, or a null code, gives 0, and the sync count is left alone.
                val needDelay: Int = if (
                    code == TaskResultCode.RESULT_FAIL || code == TaskResultCode.RESULT_NETWORK_ERROR
                    || code == TaskResultCode.RESULT_IO_ERROR || code == TaskResultCode.RESULT_METADATA_ERROR
                ) {
                    1
                } else {
                    0
                }

                // This if-expression produces the newSyncCount passed to updateSyncStatus. It is 0
                // when no delay is needed. It is 5 when filePath is empty or already equals its
                // own absolutePath. It is 10000 when filePath differs from its absolutePath, and
                // that case is logged as an invalid path.
                if (needDelay != 0) {
                    if (TextUtils.isEmpty(data.filePath) || data.filePath == File(data.filePath).absolutePath) {
                        5
                    } else {
                        GLog.e(TAG, StringBuilder("[FileTransfer][onDownloadFailResult] invalid file path. itemId = ")
                            .append(data.localId)
                            .toString())
                        10000
                    }
                } else {
                    // run passes the chosen count as this.
                    0
                }.run { updateSyncStatus(data, localRecord, this) }

                // On failure, listeners get code 0 with no uri, after the row has been updated.
                notifyDownloadResult(data)
                GLog.e(TAG) { "[FileTransfer][onDownloadFailResult] download failed. localId = ${data.localId}" }
                TaskResult<Any?>(false)
            }
        }
    }

    /**
     * handles downloaded thumbnail file, rename the file and update local info.
     */
    private fun processDownloadedThumbFile(
        downloadRecord: GFileMetaData,
        localRecord: GFileMetaData
    ): Pair<Boolean, Uri?> {
        // The downloaded bytes sit at cachePath until they are renamed to the thumbnail location.
        val sourceFilePath = downloadRecord.cachePath

        val thumbSpec: DownloadSpec? = downloadRecord.downloadSpec
        if (thumbSpec == null) {
            GLog.e(TAG, "[FileTransfer][processDownloadedThumbFile] downloadSpec in file is NULL")
            return Pair(false, null)
        }

        var isDownloadThumbSuccess = false
        // Only specs with isCache are moved. For any other spec, isDownloadThumbSuccess stays
        // false, so the row is marked with a retry count of 5.
        if (thumbSpec.isCache) {
            // A null thumbnail path is turned into an empty string before it is compared with the
            // source.
            val targetFilePath: String = CloudCacheHelper.getThumbPath(localRecord.id, thumbSpec) ?: ""
            // If the file already sits at the target path, no rename is needed and the step counts
            // as success.
            isDownloadThumbSuccess = if (targetFilePath != sourceFilePath) {
                FileOperationUtils.renameTo(File(sourceFilePath), File(targetFilePath))
            } else {
                true
            }
            GLog.d(TAG) {
                "[FileTransfer][processDownloadedThumbFile] rename $sourceFilePath, success = $isDownloadThumbSuccess"
            }
        }
        if (isDownloadThumbSuccess) {
            // The isDownloadSuccess argument is thumbSpec.isCache, which is always true on this
            // path, so the download status becomes 0. The width and height are stored as
            // thumbnail-scaled values.
            updateDownloadRecord(downloadRecord, localRecord, thumbSpec.isCache, false, null)
        } else {
            // Records a failed attempt with an increment of 5, which FileSyncDelayStrategy turns
            // into the new sync count.
            updateSyncStatus(downloadRecord, localRecord, 5)
        }
        GLog.d(TAG, "[FileTransfer][processDownloadedThumbFile] end")
        // The thumbnail path never produces a media uri.
        return Pair(isDownloadThumbSuccess, null)
    }

    /**
     * handles downloaded origin file, rename the file and update local info.
     *
     * @param originRecord record of the downloaded file.
     * @param localRecord local db record for downloading file.
     * @return is replaced success, and the media uri of the file.
     */
    private fun processDownloadedOriginalFile(
        originRecord: GFileMetaData,
        localRecord: GFileMetaData
    ): Pair<Boolean, Uri?> {
        // Before this, the compressed thumbnail file for the record id is deleted, because the
        // original will replace it in the grid.
        val isDownloadOriginSuccess: Boolean
        var mediaUri: Uri? = null

        // delete thumb picture after original file download complete
        File(
            CloudCacheHelper.getThumbPath(originRecord.id, DownloadSpec.COMPRESSED)
        ).delete()

        val originFile = File(originRecord.cachePath)

        // get file insert uri to album to replace thumbnail in grid view.
        mediaUri = MediaStoreUriHelper.getMediaUri(appContext, File(originRecord.cachePath), null, localRecord.isImage())
        // If the media-store lookup finds no uri for the cache file, it falls back to scanning
        // that single file into MediaStore.
        if (mediaUri == null) {
            mediaUri = MediaStoreScannerHelper.scanFileByMediaStoreSingle(appContext, originFile.absolutePath)
        }

        // Without a uri, the cache file is not renamed and the download is treated as failed.
        if (mediaUri == null) {
            GLog.e(
                TAG, StringBuilder("replaceThumbByOriginalFile mediaUri is null, filePath:")
                    .append(originFile.absolutePath)
                    .toString()
            )
            isDownloadOriginSuccess = false
        } else {
            // Moves the cache file to filePath. The local record's image flag, recycler flag and
            // dateModified are passed along with it.
            isDownloadOriginSuccess = CloudFileOperation.renameTo(
                originFile, File(originRecord.filePath), localRecord.isImage(), localRecord.isRecycler(), localRecord.dateModified
            ).apply {
                // apply logs the Boolean as this and returns it unchanged.
                GLog.d(TAG) {
                    "[FileTransfer][processDownloadedOriginalFile] rename ${originFile.absolutePath}, " +
                        "localId = ${localRecord.localId}, success = $this"
                }
            }
        }

        if (isDownloadOriginSuccess) {
            // The isDownloadSuccess argument is false, so the download status becomes 2 while
            // local_file_status becomes 8. Afterwards, small thumbs are cleared using
            // COMPRESSED.thumbSize + 1 as the size argument.
            updateDownloadRecord(originRecord, localRecord, false, true, mediaUri)

            // update thumb need reset cache
            CloudCacheHelper().deleteSmallThumb(localRecord.id, DownloadSpec.COMPRESSED.thumbSize + 1)
        } else {
            // On failure, the retry count is raised by 5 through FileSyncDelayStrategy.
            updateSyncStatus(originRecord, localRecord, 5)
        }

        GLog.d(TAG) {
            "[FileTransfer][processDownloadedOriginalFile] end. localId = ${originRecord.localId}, " +
                "success = $isDownloadOriginSuccess, uri = $mediaUri"
        }

        // mediaUri is returned even when the rename failed; callers check the Boolean first.
        return Pair(isDownloadOriginSuccess, mediaUri)
    }

    /**
     * Notify that the download of the file has finished.
     */
    private fun notifyDownloadResult(result: GFileMetaData) {
        // Does nothing when downloadSpec is null. Otherwise it always reports code 0 and no uri,
        // with the origin flag taken from the spec.
        result.downloadSpec?.run {
            FileDownloadNotifier.notifyDownloadFinish(result.localId, 0, isOrigin, null)
        }
    }

    /**
     * No-op; the task holds nothing that needs to be released.
     */
    override fun stop() {
    }

    /**
     * Update database record when image sync error.
     */
    private fun updateSyncStatus(
        result: GFileMetaData,
        localRecord: GFileMetaData,
        newSyncCount: Int
    ) {
        // With newSyncCount 0, the sync count and sync time are left untouched. A positive value
        // is combined with the old count and time by FileSyncDelayStrategy.getSyncCount.
        val contentValues = ContentValues()
        if (newSyncCount > 0) {
            contentValues.put(
                "_file_sync_count",
                FileSyncDelayStrategy.getSyncCount(result.fileSyncCount, result.fileSyncTime, newSyncCount)
            )
            contentValues.put("_file_sync_time", System.currentTimeMillis())
        }
        contentValues.put("_latest_file_usage_time", System.currentTimeMillis())
        // Progress is reset to 0. Download status becomes 0 when the local file status is 1, and 2
        // otherwise. Upload status is always 2.
        contentValues.put("_sync_percent", 0)
        contentValues.put(
            "_file_download_status",
            if (localRecord.localFileStatus != 1) 2 else 0
        )
        contentValues.put("_file_upload_status", 2)

        // The row is matched by result.localId, not by localRecord.
        LocalSyncDataVisitor.updateById(contentValues, result.localId)
    }

    /**
     * If the file has been downloaded successfully, update its db record and reset the sync state.
     * */
    private fun updateDownloadRecord(
        result: GFileMetaData,
        localRecord: GFileMetaData,
        isDownloadSuccess: Boolean,
        isOriginal: Boolean,
        itemUri: Uri?
    ) {
        // One timestamp is used for both the sync time and the usage time, so the two match.
        val modifiedTime = System.currentTimeMillis()

        val contentValues = ContentValues()
        if (isDownloadSuccess) {
            contentValues.put("_file_download_status", 0)
        } else {
            contentValues.put("_file_download_status", 2)
        }

        // ContentUris.parseId gives -1 for a uri with no last path segment. Only a positive id is
        // stored as media_id.
        itemUri?.let {
            val mediaId = ContentUris.parseId(it)
            if (mediaId > 0) {
                contentValues.put("media_id", mediaId)
            }
        }
        contentValues.put("_file_upload_status", 2)
        // Resetting the count to 0 clears any retry backoff built up by updateSyncStatus.
        contentValues.put("_file_sync_count", 0)
        contentValues.put("_file_sync_time", modifiedTime)
        contentValues.put("_latest_file_usage_time", modifiedTime)
        contentValues.put("_sync_percent", 0)

        // For an original file, size and dimensions come from localRecord, and local_file_status
        // is set to 8.
        if (isOriginal) {
            contentValues.put("_size", localRecord.size)
            contentValues.put("width", localRecord.width)
            contentValues.put("height", localRecord.height)
            contentValues.put("local_file_status", 8)

            // Path and display name are written only when the final path differs from the one
            // stored in the row.
            if (localRecord.filePath != result.filePath) {
                contentValues.put("_data", result.filePath)
                contentValues.put("_display_name", result.displayName)
            }
        } else {
            // For a thumbnail, the width and height are scaled from the downloaded record's
            // dimensions, and its local_file_status is kept.
            val thumbSize = ThumbScaleUtil.getThumbResult(result.width, result.height)
            contentValues.put("width", thumbSize.width)
            contentValues.put("height", thumbSize.height)
            contentValues.put("local_file_status", result.localFileStatus)
        }
        // _operation is reset to 0 on every successful update.
        contentValues.put("_operation", 0)

        LocalSyncDataVisitor.updateById(contentValues, result.localId)
    }

    companion object {
        private const val TAG = "GDownloadFileFinishTask"
    }
}
