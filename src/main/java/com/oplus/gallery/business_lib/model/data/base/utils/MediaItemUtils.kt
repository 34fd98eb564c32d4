/*
 * Stateless helpers that classify media items by size, type name and flag bits. The item-taking
 * overloads return false for null, read width, height and file size from the item, log, and
 * delegate to the numeric overloads that hold the thresholds.
 */
package com.oplus.gallery.business_lib.model.data.base.utils

import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils

object MediaItemUtils {
    private const val TAG = "MediaItemUtils"

    /**
     * A rotation that is not a multiple of 180 swaps the sides, so a 1920x1080 video at 90 or 270
     * gives 1080x1920.
     */
    @JvmStatic
    fun getRealVideoSize(videoItem: LocalVideo): Size {
        return if ((videoItem.rotation % 180) != 0) {
            Size(videoItem.getHeight(), videoItem.getWidth())
        } else {
            Size(videoItem.getWidth(), videoItem.getHeight())
        }
    }

    @JvmStatic
    fun isLargeItem(item: MediaItem?): Boolean {
        if (item == null) {
            GLog.e(TAG, "isLargeItem, item == null")
            return false
        }
        val isLarge = isLargeItem(item.getWidth(), item.getHeight(), item.getFileSize())
        GLog.d(TAG) {
            "isLargeItem, FileSize:" + item.getFileSize() + " Byte, width:" + item.getWidth() + " x height:" + item.getHeight() + ", isLarge:" + isLarge + " , isLowMem:" + LowMemUtils.isLowMem() + ' '
        }
        return isLarge
    }

    @JvmStatic
    fun is200mImageItem(item: MediaItem?): Boolean {
        if (item == null) {
            GLog.e(TAG) { "is200mImageItem, item == null" }
            return false
        }
        val width = item.getWidth().toLong()
        val height = item.getHeight().toLong()
        val is200mImage = is200mImageItem(item.getWidth(), item.getHeight())
        GLog.d(TAG) {
            ("is200mImageItem, width:" + width + " x height:" + height + ", is200mImage:" + is200mImage) + ' '
        }
        return is200mImage
    }

    @JvmStatic
    fun isSupportNFC(item: MediaItem?): Boolean {
        // True only when the item's type string names one of these three classes; a null item
        // gives false.
        return item != null && (typeOf(item, UriImage::class.java) || typeOf(
            item, LocalImage::class.java
        ) || typeOf(item, LocalVideo::class.java))
    }

    @JvmStatic
    fun isItemSupportFormat(item: MediaItem?, format: Int): Boolean {
        return item != null && item.getSupportFormat(format) == format
    }

    @JvmStatic
    fun typeOf(item: MediaItem?, dst: Class<out MediaItem>): Boolean {
        // Compares getItemType() with the fully qualified class name; a null item yields null,
        // which never equals it, so the result is false.
        return item?.getItemType() == dst.getName()
    }

    @JvmStatic
    fun isLargeItem(width: Int, height: Int, fileSize: Long): Boolean {
        // height.toLong() makes the product Long, so 50000x50000 does not overflow Int.
        val size = width * height.toLong()
        // This is false unless LowMemUtils.isRamLessThan4G() is true. Then an item is large if its
        // file is over 209,715,200 bytes, if it has over 400,000,000 pixels, or if it has over
        // 192,000,000 pixels and a file over 52,428,800 bytes.
        return LowMemUtils.isRamLessThan4G() && (200 * 1024 * 1024 < fileSize || 400000000 < size || ((size > 48 * 4000000) && (fileSize > 50 * 1024 * 1024)))
    }

    @JvmStatic
    fun is200mImageItem(width: Int, height: Int): Boolean {
        // The test is strictly above 192,000,000 pixels, so exactly 16000x12000 is false.
        return 48 * 4000000 < width * height.toLong()
    }

    @JvmStatic
    fun isTargetModeTagFlagChanged(oldFlag: Int, newFlag: Int, targetFlag: Int): Boolean {
        // Only the bits in targetFlag count, so old 0b0101, new 0b0001 and target 0b0100 give
        // true.
        return (oldFlag and targetFlag) != (newFlag and targetFlag)
    }
}
