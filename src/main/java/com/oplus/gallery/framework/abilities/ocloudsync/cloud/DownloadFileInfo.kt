/*
 * Holds one file's download request, filled from an ImageFile or a DownloadData, plus a mutable
 * result in downloadedFileInfo. getThumbInfo turns mediaType, downloadSpec and the cloud width and
 * height into a thumbnail query parameter. As a side effect it writes the scaled size into
 * downloadedFileInfo, so for thumbnail specs that size is set here only once getThumbInfo has run.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloud

import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.framework.abilities.basecloudability.file.ThumbScaleUtil
import com.oplus.gallery.framework.abilities.ocloudsync.file.CloudThumbInfo
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

data class DownloadFileInfo(
        var downloadSpec: DownloadSpec = DownloadSpec.ORIGIN,
        var filePath: String? = null,
        var cloudSize: Long = 0,
        var fileId: String? = null,
        var fileMD5: String? = null,
        var localId: Int = 0,
        // 1为图片，3为视频
        var mediaType: Int = 1,
        val downloadedFileInfo: DownloadedFileInfo = DownloadedFileInfo(),
        var result: Int = 0,
        var fileSyncTime: Long = 0,
        var fileSyncCount: Int = 0,
        //云端文件的宽高，用于计算缩略图尺寸
        var width: Int = 0,
        var height: Int = 0
) {
    var imageFile: ImageFile? = null
    /**
     * 如果是视频并且下载的是thumb则返回视频缩略图的请求参数，
     * 下载原图时返回null，否则返回图片缩略图的请求参数
     */
    fun getThumbInfo(): String? =
        when {
            // Videos use the two-argument getThumbResult, which takes no spec, and the video
            // parameter form; this branch needs THUMB, so it never overlaps the ORIGIN case below.
            mediaType == 3 && downloadSpec == DownloadSpec.THUMB -> {
                val thumbResult = ThumbScaleUtil.getThumbResult(width, height)
                downloadedFileInfo.width = thumbResult.width
                downloadedFileInfo.height = thumbResult.height
                CloudThumbInfo(
                    thumbResult.width, thumbResult.height,
                    CloudThumbInfo.QualityType.Q_90, CloudThumbInfo.FormatType.JPG
                ).videoUrlThumbInfoParam
            }
            // Original downloads need no thumb parameter and leave downloadedFileInfo's size
            // untouched.
            downloadSpec == DownloadSpec.ORIGIN -> null
            else -> {
                ThumbScaleUtil.getThumbResult(width, height, downloadSpec).apply {
                    // Inside apply, width and height are the thumb result's, not this object's
                    // cloud size, because the receiver shadows them.
                    downloadedFileInfo.width = width
                    downloadedFileInfo.height = height
                }.let {
                    CloudThumbInfo(
                        it.width, it.height,
                        CloudThumbInfo.QualityType.Q_90, CloudThumbInfo.FormatType.JPG
                    ).urlThumbInfoParam
                }
            }
        }

    /**
     * Only mediaType 1 counts as an image; the video value 3 or any other value gives false.
     */
    val isImage: Boolean
        get() = mediaType == 1

    /**
     * The ImageFile is kept in imageFile; the DownloadData constructor leaves it null.
     */
    constructor(imageFile: ImageFile, downloadSpec: DownloadSpec) : this(
        downloadSpec,
        imageFile.mData,
        imageFile.cloudSize,
        imageFile.mFileId,
        imageFile.mMd5,
        imageFile.mLocalId,
        imageFile.mMediaType,
        width = imageFile.cloudWidth, height = imageFile.cloudHeight
    ) {
        this.imageFile = imageFile
    }

    constructor(downloadData: DownloadData, downloadSpec: DownloadSpec) : this(
        downloadSpec,
        downloadData.filePath,
        downloadData.size,
        downloadData.cloudFileId,
        downloadData.fileMd5,
        downloadData.itemId,
        downloadData.mediaType,
        width = downloadData.width,
        height = downloadData.height
    )
}
