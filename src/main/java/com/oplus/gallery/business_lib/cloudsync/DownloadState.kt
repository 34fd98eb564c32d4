/*
 * Mutable download record for one gallery item, holding its type, status, percent progress and
 * original file size.
 */
package com.oplus.gallery.business_lib.cloudsync

data class DownloadState(
    /**下载图片ID**/
    var galleryId: Int,
    /**文件类型**/
    var mimeType: String = "",
    /**下载状态**/
    var downloadState: Int = -1,
    /**下载比例**/
    var downloadProgress: Int = 0,
    /**是否原图**/
    var isOriginFile: Boolean = false,
    /**原图大小**/
    var originalFileSize: Long = 0L,
    /**是否同步原图**/
    var autoDownloadOrigin: Boolean = false,
) {
    /**
     * Progress is a percentage, so 50 with a 2000-byte original gives 1000.0.
     */
    fun getDownloadedSize(): Float {
        return downloadProgress / 100f * originalFileSize
    }

    companion object
}
