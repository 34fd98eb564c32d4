/*
 * Declares hooks recording when media were last used, each defaulting to a no-op.
 */
package com.oplus.gallery.business_lib.api

import com.oplus.gallery.business_lib.model.data.base.Path

interface ICloudSlimming {
    fun updateUsageTime(pathList: List<Path>?) { }

    fun updateUsageTimeByFilepath(filePathList: List<String>, isVideo: Boolean) { }

    fun setLatestFileUsageTime(filePath: Array<String>, isThumbnailMedia: Boolean, usageTime: Long) { }
}
