/*
 * Reacts to any download state change by asking the cloud sync section to refresh its current
 * download status; the state passed in is never read.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoCloudSyncSection
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoDownloadState

class CloudDownloadStateCallback(
    private val section: PhotoCloudSyncSection
) : (PhotoDownloadState) -> Unit {

    override fun invoke(photoDownloadState: PhotoDownloadState) {
        section.updateCurrentDownloadStatus()
    }
}
