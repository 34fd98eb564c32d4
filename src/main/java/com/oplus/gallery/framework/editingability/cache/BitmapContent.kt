/*
 * Wraps a bitmap as cacheable content that can be written to a file and rebuilt from it after
 * recycle drops the bitmap. The bitmap's config and color space are kept at construction so a
 * reload can rebuild an equal bitmap, and supportLossless picks the writer in saveContentToFile
 * and the matching reader in loadContentFromFile. contentLock is never taken here; it is exposed
 * for callers.
 */
package com.oplus.gallery.framework.editingability.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.decoder.Image
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.debug
import java.io.File
import java.util.concurrent.locks.ReentrantLock

internal class BitmapContent(
    key: String,
    supportCache: Int,
    bitmap: Bitmap,
    private val supportLossless: Boolean = true,
) : BaseContent(key, supportCache, bitmap.width, bitmap.height, bitmap.byteCount) {
    override val tag = "Cache#BitmapContent"

    @Transient
    override var bitmap: Bitmap? = bitmap
        private set

    /**
     * Kept past recycle so the lossless reload can allocate a bitmap with the same config.
     */
    private val losslessBitmapConfig = bitmap.config

    /**
     * Reapplied after reload, because a decoded or newly created bitmap need not carry the
     * original color space.
     */
    private val colorSpace = bitmap.colorSpace

    override val contentLock: ReentrantLock = ReentrantLock()

    /**
     * Gives 0 once the bitmap is dropped, while size keeps the byte count from construction.
     */
    override fun getContentSize() = bitmap?.byteCount ?: 0

    override fun isRecycle(): Boolean = bitmap?.isRecycled == true

    override fun loadContentFromFile(filePath: String): Boolean {
        val startTime = System.currentTimeMillis()
        // Reload only when there is no usable bitmap in memory
        if (bitmap?.takeIf { !it.isRecycled } == null) {
            // Non-lossless files are read by BitmapFactory, so the save path must write a format
            // it can decode.
            if (!supportLossless) {
                bitmap = BitmapFactory.decodeFile(filePath)
            } else {
                // Allocates with the stored width, height and config and lets the stream fill the
                // pixels; if that fails, the unfilled bitmap is freed and set to null.
                bitmap = Bitmap.createBitmap(width, height, losslessBitmapConfig)
                if (!Image.readBitmapFromStream(bitmap, filePath)) {
                    bitmap?.recycle()
                    bitmap = null
                }
            }
            colorSpace?.let {
                bitmap?.colorSpace = it
            }
        }

        GLog.debug(tag) {
            "getContentFromFile, cost time=" +
                "${System.currentTimeMillis() - startTime}"
        }
        // True only when a bitmap is held and not recycled, whether it was already in memory or
        // was just reloaded.
        return bitmap?.isRecycled == false
    }

    override fun recycle() {
        bitmap?.recycle()
        bitmap = null
    }

    override fun saveContentToFile(filePath: String): Boolean {
        val startTime = System.currentTimeMillis()
        FileOperationUtils.createNewFile(filePath)
        // The writer chosen here must match the reader that loadContentFromFile chooses for the
        // same supportLossless value.
        val result = if (!supportLossless) {
            Image.saveBitmapAsBmp(bitmap, filePath)
        } else {
            Image.saveBitmapAsStream(bitmap, filePath)
        }

        GLog.debug(tag) {
            "saveContentToFile, success:$result cost time=" +
                "${System.currentTimeMillis() - startTime}" +
                ", bitmap:$bitmap" + " supportLossless:$supportLossless" + " fileLength:${File(filePath).length()}"
        }
        return result
    }

    override fun toString(): String = with(StringBuilder()) {
        append("BitmapContent(hashCode=${this@BitmapContent.hashCode()}, key=$key, supportCache=$supportCache")
        append(", supportLossless=$supportLossless, losslessBitmapConfig=$losslessBitmapConfig")
        append(", bitmap=")
        append(this@BitmapContent.bitmap)
        append(")")
        toString()
    }
}
