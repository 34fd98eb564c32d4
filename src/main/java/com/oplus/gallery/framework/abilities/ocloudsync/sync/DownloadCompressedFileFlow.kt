/*
 * Downloads the compressed version of cloud media in batches, on top of AbsDownloadFileFlow. At
 * start the base setup runs first, then the transfer manager sets its parallel-download strategy
 * for the compressed spec and the stage start time is saved. The base flow then asks
 * onDownloadFilesGet for batches, which come from GallerySyncAgent and are wrapped as MediaIOFile
 * items. At end, the success counts and byte sizes of images and videos are summed into stage
 * statistics.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.base.SourceFlag
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager

class DownloadCompressedFileFlow(fileSyncAllow: ISyncAllow, metaDataSyncHandler: SyncHandler, fileTransferTaskManager: FileTransferTaskManager) : AbsDownloadFileFlow(fileSyncAllow, metaDataSyncHandler, fileTransferTaskManager) {
    companion object {
        private const val TAG = "DownloadCompressedFileFlow"
    }

    override val tag: String = TAG

    override fun onDownloadAllFilesEnd(result: SyncResult) {
        // The base end handling runs before any statistics are recorded.
        super.onDownloadAllFilesEnd(result)
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.FILE_DOWNLOAD_COMPRESS, result)
        // Images and videos are added together, for example 12 images and 3 videos give a stage
        // count of 15.
        SyncLinkTrackManager.saveCountForStage("cdcc", result.trackInfo.successImageCount + result.trackInfo.successVideoCount)
        SyncLinkTrackManager.saveFileSizeForStage("cdcs", result.trackInfo.successImageSize + result.trackInfo.successVideoSize)
        SyncLinkTrackManager.saveStageResult("sfdc", result.resultCode)
        SyncLinkTrackManager.saveEndTimeForStage("cdcst")
    }

    override fun onDownloadAllFilesStart() {
        super.onDownloadAllFilesStart()
        // Set after the base start, so the compressed spec is in force before the first batch is
        // fetched.
        fileTransferTaskManager.initParallelDownloadCountStrategy(DownloadSpec.COMPRESSED)
        SyncLinkTrackManager.saveStartTimeForStage("cdcst")
    }

    /**
     * count is tested as a SourceFlag bit set; when flag 256 matches, an empty batch is returned
     * without asking the agent.
     */
    override fun onDownloadFilesGet(count: Int): List<MediaIOFile<DownloadFileInfo>> {
        // 256: only the original files are to be downloaded
        if (SourceFlag.match(
                count,
                256
            )
        ) {
            GLog.d(tag , "onDownloadFilesGet, is only download origin data")
            return emptyList()
        }
        // The spec, a byte limit and an item limit are passed to the agent as given; a null result
        // is treated as an empty batch.
        val downInfoList = GallerySyncAgent.getBatchDownloadFiles(
            DownloadSpec.COMPRESSED,
            26214400L,
            20
        ) ?: emptyList()
        GLog.d(tag, "onDownloadFilesGet size=${downInfoList.size}")
        val fileList = ArrayList<MediaIOFile<DownloadFileInfo>>()
        // Each entry is asserted non-null, and entries for which createDownloadFile returns null
        // are left out, so the returned list can be shorter than downInfoList.
        downInfoList.forEach { downloadFileInfo ->
            MediaIOFile.createDownloadFile(downloadFileInfo!!)?.let {
                fileList.add(it)
            }
        }
        return fileList
    }
}
