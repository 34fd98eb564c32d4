/*
 * Starts a high-priority download of a media item's original file through cloudSyncDm and records
 * the returned task under the item's path, where CancelAutoDownloadAction can later cancel it.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GTrace

/** 以高优先级下载媒体原文件，并记录其下载任务。*/
suspend fun PhotoCloudSyncViewModel.AutoDownloadHelper.downloadFileCoroutine(mediaItem: MediaItem) {
    GTrace.traceBegin("PhotoCloudSyncViewModel.AutoDownloadHelper.downloadFile")
    with(mediaItem) {
        val downloadTask = cloudSyncDm.downloadFile(
            DownloadData(
                id, cloudGlobalId, cloudFileId, filePath, fileMD5, cloudWidth, cloudHeight,
                mediaType, cloudSize, mimeType, isSupportCompressed, DownloadSpec.ORIGIN, TransferPriority.HIGH
            )
        )
        // A second download for the same path replaces the earlier entry, so only the newest task
        // stays cancellable through the map.
        pendingDownloads[path] = downloadTask
    }
    GTrace.traceEnd()
}
