/*
 * Accumulates counts and byte sizes of successfully transferred images and videos for sync
 * tracking. The two track methods add each file of a download or upload batch to either the image
 * or the video totals. append adds another instance's totals into this one, so batch results can
 * be combined.
 */
package com.oplus.cloudkitlib.base

import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo
import com.oplus.gallery.framework.abilities.ocloudsync.sync.MediaIOFile

class TrackInfo {
    var successImageCount: Int = 0
    var successVideoCount: Int = 0
    var successImageSize: Long = 0
    var successVideoSize: Long = 0

    /**
     * Mutates this instance and returns it so calls can be chained. The argument's totals are only
     * read.
     */
    fun append(info: TrackInfo): TrackInfo {
        successImageCount += info.successImageCount
        successVideoCount += info.successVideoCount
        successImageSize += info.successImageSize
        successVideoSize += info.successVideoSize
        return this
    }

    fun trackDownloadSuccessResult(list: List<MediaIOFile<DownloadFileInfo>>) {
        for (item: MediaIOFile<DownloadFileInfo> in list) {
            val fileParam = item.fileParam
            // media type 1 is an image
            if (fileParam.mediaType == 1) {
                successImageCount++
                successImageSize += fileParam.downloadedFileInfo.size
            } else {
                // Every mediaType other than 1 falls into the video totals.
                successVideoCount++
                successVideoSize += fileParam.downloadedFileInfo.size
            }
        }
    }

    fun trackUploadSuccessResult(list: List<MediaIOFile<UploadFileInfo>>) {
        for (item: MediaIOFile<UploadFileInfo> in list) {
            val fileInfo = item.fileParam
            // Upload sizes come from the local file's mLocalSize, while downloads use the
            // downloaded file's size.
            if (fileInfo.imageFile.isImage()) {
                successImageCount++
                successImageSize += fileInfo.imageFile.mLocalSize
            } else {
                successVideoCount++
                successVideoSize += fileInfo.imageFile.mLocalSize
            }
        }
    }
}
