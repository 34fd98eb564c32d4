/*
 * Builds the list of cloud files a download step should fetch, as GFileMetaData entries carrying
 * spec, priority, cache path and status. execute picks the source from the previous task's result:
 * a single DownloadData gives one entry, a list of local ids gives foreground original downloads,
 * and anything else, null included, falls back to background batches from getBatchDownloadFiles.
 * Every path runs its entries through GDataOperator.checkAndCorrectUniqueFilePath before any cache
 * path is taken from filePath.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task

import android.content.ContentValues
import android.content.Context

import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileSyncDelayStrategy
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper
import com.oplus.gallery.framework.abilities.gcloudsync.GDataOperator
import com.oplus.gallery.framework.abilities.gcloudsync.base.BaseTask
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskState
import com.oplus.gallery.framework.abilities.gcloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.framework.abilities.gcloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class GAssembleFileDataTask(appContext: Context, state: TaskState = TaskState.PENDING) : BaseTask(
    appContext, state
) {

    fun onDownloadAllFilesStart() {
        GLog.d(TAG, "onDownloadAllFilesStart")
    }

    /** Set by the download flow while it keeps asking this task for further batches. */
    var continueFileSync: Boolean = false

    /**
     * Stopping does nothing here; execute has no state checks and runs to completion.
     */
    override fun stop() = Unit

    /**
     * Asks CloudSyncFileUtils for at most maxNumber pending files within maxSize for one spec,
     * then stamps each with that spec, LOW priority, a spec-dependent cache path and status, and
     * updates the sync bookkeeping of entries whose local row is not found.
     */
    fun getBatchDownloadFiles(
        downloadSpec: DownloadSpec, maxSize: Long, maxNumber: Int
    ): List<GFileMetaData> {
        val downloadFileList = CloudSyncFileUtils.getDownLoadFileList(downloadSpec, maxSize, maxNumber)
        GLog.d(
            TAG,
            "[FileTransfer][getBatchDownloadFiles] downloadSpec = $downloadSpec, maxNumber = " + "$maxNumber, downloadListSize = ${downloadFileList.size}"
        )
        // An empty result returns at once, skipping path correction and the scanner flush.
        if (downloadFileList.isEmpty()) return downloadFileList

        // Runs before the loop so the ORIGIN branch copies the corrected filePath into cachePath.
        GDataOperator.checkAndCorrectUniqueFilePath(downloadFileList)
        downloadFileList.forEach {
            it.downloadSpec = downloadSpec
            it.transferPriority = TransferPriority.LOW
            when (downloadSpec) {
                DownloadSpec.ORIGIN -> {
                    it.cachePath = it.filePath
                    it.localFileStatus = 8
                }

                DownloadSpec.COMPRESSED -> {
                    it.cachePath = CloudCacheHelper.getThumbPath(it.id, downloadSpec).orEmpty()
                    it.localFileStatus = 4
                }

                DownloadSpec.THUMB -> {
                    it.cachePath = CloudCacheHelper.getThumbPath(it.id, downloadSpec).orEmpty()
                    it.localFileStatus = 2
                }

                else -> {

                }
            }
            // Despite its name, this holds the entry's localId, which is used as the _id in the
            // lookup below.
            val localDateTakenMs = it.localId
            // 本地图片不存在时，更新文件同步次数与时间
            LocalSyncDataVisitor.getLocalImageFile("_id = $localDateTakenMs", null) ?: run {
                val values = ContentValues()
                // The new count comes from FileSyncDelayStrategy given the stored count, last sync
                // time and 5; the row gets it together with the current time as its last sync
                // time.
                val syncCount = FileSyncDelayStrategy.getSyncCount(
                    it.fileSyncCount, it.fileSyncTime, 5
                )
                values.put("_file_sync_count", syncCount)
                values.put("_file_sync_time", System.currentTimeMillis())
                LocalSyncDataVisitor.updateById(values, localDateTakenMs)
                GLog.d(
                    TAG, "[FileTransfer][getBatchDownloadFiles] image is null, syncCount is $syncCount"
                )
            }
        }
        // Flushed once per non-empty batch, after every entry in it has been handled.
        MediaDataScanner.getInstance().flush()
        return downloadFileList
    }

    override fun execute(result: TaskResult<*>?): TaskResult<List<GFileMetaData>> {
        val loadData = result?.data
        val resultData: TaskResult<List<GFileMetaData>>
        // A single DownloadData: its row is marked with state 1 and _auto_download_origin 1, then
        // copied into one GFileMetaData that keeps the request's own spec and priority.
        if (loadData is DownloadData) {
            val downloadData = loadData
            val values = ContentValues()
            values.put("_auto_download_origin", 1)
            CloudSyncFileUtils.updateDownloadFileState(
                downloadData, 1, values
            )
            // Named cursor, but it is a plain GFileMetaData built by hand, not a database cursor.
            val cursor = GFileMetaData()
            cursor.id = downloadData.metadataId
            cursor.localId = downloadData.itemId
            cursor.filePath = downloadData.filePath
            GDataOperator.checkAndCorrectUniqueFilePath(listOf(cursor))
            val cachePath: String = when (downloadData.downloadSpec) {
                DownloadSpec.ORIGIN -> {
                    cursor.filePath
                }

                else -> {
                    CloudCacheHelper.getThumbPath(downloadData.metadataId, downloadData.downloadSpec).orEmpty()
                }
            }
            cursor.cachePath = cachePath
            // Status comes from the spec itself here, whereas the batch path sets the numbers
            // inline.
            cursor.localFileStatus = downloadData.downloadSpec.localFileStatus
            cursor.size = downloadData.size
            cursor.uniqueKey = downloadData.cloudFileId
            cursor.downloadSpec = downloadData.downloadSpec
            cursor.transferPriority = downloadData.transferPriority
            cursor.width = downloadData.width
            cursor.height = downloadData.height
            val taskResult = TaskResult<List<GFileMetaData>>(true)
            taskResult.data = listOf(cursor)
            resultData = taskResult
        } else if (loadData is List<*>) {
            @Suppress("UNCHECKED_CAST") val localIdList = loadData as List<Int>
            val taskResult = TaskResult<List<GFileMetaData>>(true, TaskResultCode.NOT_INIT)
            val list = CloudSyncFileUtils.getForegroundDownLoadFiles(localIdList, false)
            GDataOperator.checkAndCorrectUniqueFilePath(list)
            list.forEach {
                it.downloadSpec = DownloadSpec.ORIGIN
                // MAX priority here versus LOW in background batches; each entry is fetched as the
                // original into its own filePath.
                it.transferPriority = TransferPriority.MAX
                it.localFileStatus = 8
                it.cachePath = it.filePath
            }
            taskResult.data = list
            resultData = taskResult
        } else {
            val taskResult = TaskResult<List<GFileMetaData>>(true, TaskResultCode.NOT_INIT)
            // 单批最大25MB
            val downloadThumbList = getBatchDownloadFiles(
                DownloadSpec.THUMB, 26214400L, 10
            )
            // Thumbnails win: the compressed query runs only when no thumbnail is pending, so one
            // call returns a single spec. With 3 thumbnails waiting, those 3 are returned and
            // compressed files wait for a later call; each batch stops at 26214400 bytes or 10
            // files.
            val fileList = if (downloadThumbList.isNotEmpty()) downloadThumbList else getBatchDownloadFiles(
                DownloadSpec.COMPRESSED, 26214400L, 10
            )

            GLog.d(
                TAG, "[FileTransfer][getBatchDownloadFiles] size=${fileList.size}"
            )
            taskResult.data = fileList
            resultData = taskResult
        }
        return resultData
    }

    companion object {
        private const val TAG = "GAssembleFileDataTask"
    }
}
