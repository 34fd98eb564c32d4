/*
 * Runs the original-quality download stage of cloud sync. Each batch is fetched from
 * GallerySyncAgent for DownloadSpec.ORIGIN, wrapped as MediaIOFile objects and returned to the
 * inherited AbsDownloadFileFlow logic. The start hook sets up the parallel download count strategy
 * and records the stage start time. The end hook checks debug results, then records success
 * counts, sizes, the result code and the end time under short stage keys.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.file.FileTransferTaskManager
import com.oplus.cloudkitlib.metadata.ISyncAllow
import com.oplus.cloudkitlib.metadata.SyncHandler
import com.oplus.cloudkitlib.util.CloudDebugUtil
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackManager

class DownloadOriginFileFlow(
    fileSyncAllow: ISyncAllow,
    metaDataSyncHandler: SyncHandler,
    fileTransferTaskManager: FileTransferTaskManager
) : AbsDownloadFileFlow(
    fileSyncAllow,
    metaDataSyncHandler,
    fileTransferTaskManager
) {
    override val tag: String
        get() = "DownloadOriginFileFlow"

    /**
     * The Int parameter is not used. Every batch request passes DownloadSpec.ORIGIN with 25 * 1024
     * * 1024 = 26,214,400 and 20 as its arguments. A null reply becomes an empty list, so the
     * method then returns an empty list.
     */
    override fun onDownloadFilesGet(i: Int): MutableList<MediaIOFile<DownloadFileInfo>> {
        val batchDownloadFiles =
            GallerySyncAgent.getBatchDownloadFiles(DownloadSpec.ORIGIN, (25 * 1024 * 1024).toLong(), 20)
                ?: emptyList<DownloadFileInfo>()
        GLog.d(tag, "onDownloadFilesGet size=${batchDownloadFiles.size}")
        return ArrayList<MediaIOFile<DownloadFileInfo>>()
            .apply {
                batchDownloadFiles.forEach {
                    // A null entry in the batch makes `!!` throw. Entries for which
                    // createDownloadFile returns null are dropped, so the returned list can be
                    // shorter than the logged size.
                    MediaIOFile.createDownloadFile(it!!)?.let { mediaIOFile -> add(mediaIOFile) }
                }
            }
    }

    override fun onDownloadAllFilesStart() {
        // The base start logic runs before the parallel strategy is set for ORIGIN and before the
        // start time is saved.
        super.onDownloadAllFilesStart()
        fileTransferTaskManager.initParallelDownloadCountStrategy(DownloadSpec.ORIGIN)
        SyncLinkTrackManager.saveStartTimeForStage(SYNC_PHASE_DOWNLOAD_ORIGIN_CLOUD_START)
    }

    override fun onDownloadAllFilesEnd(result: SyncResult) {
        super.onDownloadAllFilesEnd(result)
        CloudDebugUtil.checkDebugResult(CloudDebugUtil.DebugStage.FILE_DOWNLOAD_ORIGIN, result)
        SyncLinkTrackManager.apply {
            saveCountForStage(SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_IMAGE_COUNT, result.trackInfo.successImageCount)
            saveCountForStage(SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_VIDEO_COUNT, result.trackInfo.successVideoCount)
            saveFileSizeForStage(SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_IMAGE_SIZE, result.trackInfo.successImageSize)
            saveFileSizeForStage(SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_VIDEO_SIZE, result.trackInfo.successVideoSize)
            saveStageResult(SYNC_PHASE_DOWNLOAD_FILE_DOWNLOAD_ORIGIN, result.resultCode)
            // The end time is stored under the same key as the start time, which pairs the two as
            // one timed stage.
            saveEndTimeForStage(SYNC_PHASE_DOWNLOAD_ORIGIN_CLOUD_START)
        }
    }

    companion object {
        private const val SYNC_PHASE_DOWNLOAD_ORIGIN_CLOUD_START = "odcst"
        private const val SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_IMAGE_COUNT = "cdioc"
        private const val SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_VIDEO_COUNT = "cdvoc"
        private const val SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_IMAGE_SIZE = "cdios"
        private const val SYNC_PHASE_DATA_DOWNLOAD_ORIGIN_VIDEO_SIZE = "cdvos"
        private const val SYNC_PHASE_DOWNLOAD_FILE_DOWNLOAD_ORIGIN = "sfdo"
    }
}
