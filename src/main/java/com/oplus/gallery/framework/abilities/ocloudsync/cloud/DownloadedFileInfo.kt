/*
 * Mutable download result; DownloadFileInfo.getThumbInfo writes its width and height.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloud

data class DownloadedFileInfo(
        var width: Int = 0,
        var height: Int = 0,
        var size: Long = 0,
        var cacheFilePath: String? = null
)
