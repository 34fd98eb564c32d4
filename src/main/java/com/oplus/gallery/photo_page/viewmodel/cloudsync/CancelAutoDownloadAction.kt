/*
 * Cancels every download task recorded in the helper's pendingDownloads map through cloudSyncDm,
 * logging each path, then empties the map so a later call finds nothing to cancel.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

import com.oplus.gallery.foundation.util.debug.GLog

class CancelAutoDownloadAction(private val helper: PhotoCloudSyncViewModel.AutoDownloadHelper) : () -> Unit {

    override fun invoke() {
        helper.pendingDownloads.forEach { (path, downloadTaskId) ->
            GLog.d(TAG, "[cancelAutoDownload]: $path")
            helper.cloudSyncDm.cancelFileTask(downloadTaskId)
        }
        helper.pendingDownloads.clear()
    }

    companion object {
        private const val TAG = "PhotoCloudSyncViewModel.AutoDownloadHelper"
    }
}
