/*
 * Uploads origin files through hooks called by AbsUploadFileFlow, each of which runs the base
 * implementation first. The start hook records a start time. The end hook runs the debug result
 * check, then records the result code, image and video counts and sizes, and the end time.
 * onUploadFilesGet builds each batch from the sync agent's pending files, capped by size and
 * count.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager

class UploadOriginFileFlow(fileSyncAllow: ISyncAllow, metaDataSyncHandler: SyncHandler, fileTransferTaskManager: FileTransferTaskManager) :
    AbsUploadFileFlow(fileSyncAllow, metaDataSyncHandler, fileTransferTaskManager) {

    override val tag: String = "UploadOriginFileFlow"

    override fun onUploadAllFilesEnd(result: SyncResult) {
        super.onUploadAllFilesEnd(result)
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.FILE_UPLOAD, result)
        SyncLinkTrackManager.apply {
            saveStageResult("sfu", result.resultCode)
            saveCountForStage("cuic", result.trackInfo.successImageCount)
            saveCountForStage("cuvc", result.trackInfo.successVideoCount)
            saveFileSizeForStage("cuis", result.trackInfo.successImageSize)
            saveFileSizeForStage("cuvs", result.trackInfo.successVideoSize)
            // This uses the same stage key as onUploadAllFilesStart, so the two timestamps bracket
            // the whole upload.
            saveEndTimeForStage("mfucst")
        }
    }

    override fun onUploadAllFilesStart() {
        super.onUploadAllFilesStart()
        SyncLinkTrackManager.saveStartTimeForStage("mfucst")
    }

    override fun onUploadFilesGet(): List<MediaIOFile<UploadFileInfo>> {
        // A null result from the agent is treated as an empty batch, so an empty list is returned.
        val localFiles = GallerySyncAgent.getBatchUploadFiles(UPLOAD_SIZE, UPLOAD_COUNT) ?: emptyList()
        GLog.d(tag, "onUploadFilesGet size=${localFiles.size}")
        val uploadFiles = ArrayList<MediaIOFile<UploadFileInfo>>()
        for (localFile in localFiles) {
            // Entries with an empty path or MD5 are dropped, so the returned list can be shorter
            // than the fetched batch.
            MediaIOFile.createUploadFile(localFile)?.let {
                uploadFiles.add(it)
            }
        }
        return uploadFiles
    }

    companion object {
        // Batch limits: 25 MB total size, at most 20 files
        private const val UPLOAD_SIZE = 26214400L
        private const val UPLOAD_COUNT = 20
    }
}
