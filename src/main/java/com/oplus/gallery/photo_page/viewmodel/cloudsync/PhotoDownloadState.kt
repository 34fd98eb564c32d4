/*
 * Models a photo's cloud download as one of three closed cases, each carrying the item path,
 * original file size and MIME type, so callers can read those without matching the case.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync

/**
 * sealed classes of PhotoDownloadState
 */
sealed class PhotoDownloadState {

    abstract val itemPath: String
    abstract val originalFileSize: Long
    abstract val mimeType: String

    /**
     * downloadFail defaults to false, so only a caller recording a failed attempt sets it.
     */
    data class Downloadable(
        override val itemPath: String,
        override val originalFileSize: Long,
        override val mimeType: String,
        val downloadFail: Boolean = false,
    ) : PhotoDownloadState()

    /**
     * progress has no range check here.
     */
    data class Downloading(
        override val itemPath: String,
        override val originalFileSize: Long,
        override val mimeType: String,
        val progress: Int,
        val isAutoDownload: Boolean,
        val localFileStatus: Int,
    ) : PhotoDownloadState()

    data class Downloaded(
        override val itemPath: String,
        override val originalFileSize: Long,
        override val mimeType: String,
    ) : PhotoDownloadState()
}
