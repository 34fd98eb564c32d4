/*
 * Builds, when invoked, one log line showing the sync state values used to create sync state info.
 * The upload and download results and flags come from the constructor, but the two in-progress
 * flags are read from the UploadInfo at the moment the text is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.sync.UploadInfo

class SyncStateLogMessage(
    private val metaDataSyncState: Int,
    private val uploadResult: Int,
    private val downloadResult: Int,
    private val info: UploadInfo,
    private val showUploading: Boolean,
    private val showDownloading: Boolean,
    private val hasUploading: Boolean,
    private val hasDownloading: Boolean,
    private val isDownloadOrigin: Boolean,
) : () -> String
{
    override fun invoke(): String
    {
        val sb = LogMessageBuilder.newLogBuilder("createSyncStateInfo, metaDataSyncState:")
        sb.append(metaDataSyncState)
        sb.append(", uploadResult:").append(uploadResult)
        sb.append(", downloadResult:").append(downloadResult)
        // These two values come from info, not from the hasUploading or hasDownloading arguments,
        // and can differ from them.
        sb.append(", isUploading:").append(info.mIsUploading)
        sb.append(", isDownloading:").append(info.mIsDownloading)
        sb.append(", showUploading:").append(showUploading)
        sb.append(", showDownloading:").append(showDownloading)
        sb.append(", hasUploading:").append(hasUploading)
        sb.append(", hasDownloading:").append(hasDownloading)
        sb.append(", isDownloadOrigin:").append(isDownloadOrigin)

        return sb.toString()
    }
}
