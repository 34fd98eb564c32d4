/*
 * Writes HDR edit steps to files and reads them back. save writes the drawable's gray image to a
 * file as an alpha-8 bitmap and returns an HdrImageSaveEntry carrying that path with the crop
 * state and metadata. load rebuilds an HdrImageEntry from such a save entry when no in-memory
 * entry is given. The two methods pair only through the save entry, and "localhdr_" is passed to
 * the base stack.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.ExtendCacheStack
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import java.io.File

class HdrImageStack(context: Context) : ExtendCacheStack<HdrImageEntry, HdrImageSaveEntry>(context, "localhdr_") {
    override fun save(entry: HdrImageEntry?, saveEntry: HdrImageSaveEntry?): HdrImageSaveEntry? {
        // Without a full drawable there is nothing to write, so an empty file is requested and
        // null is returned.
        if (entry?.fullDrawable == null) {
            GLog.d(tag, "[saveEntry] unSupport edit.")
            requestEmptyFile()
            return null
        }
        // If the drawable has no gray image, the let block is skipped and save returns null
        // without requesting an empty file.
        return entry.fullDrawable?.grayImage?.let { bitmap ->
            val savePath = kotlin.runCatching {
                val startTime = System.currentTimeMillis()
                val savePath = requestFilePath()
                File(savePath).outputStream().use {
                    if (!OplusImageHdrWrapper.compressAlpha8Bitmap(bitmap, it)) {
                        GLog.e(tag, "[saveAlpha8Bitmap] error ,compressAlpha8Bitmap return false")
                        // This return leaves save itself with null after use has closed the
                        // stream; a thrown exception is caught by runCatching instead, logged, and
                        // also ends in null.
                        return null
                    }
                }
                GLog.d(tag, "[saveAlpha8Bitmap] cost time:${System.currentTimeMillis() - startTime}")
                savePath
            }.onFailure {
                GLog.e(tag, "[saveAlpha8Bitmap] error", it)
            }.getOrNull() ?: return null
            val cropPosition = entry.cropPosition
            val metadata = entry.fullDrawable!!.metadata
            // Copied into a new Rect so later changes to the entry's crop rectangle do not alter
            // the saved one.
            val cropRect = Rect().apply { set(entry.currentCropRect) }
            HdrImageSaveEntry(cropPosition, savePath, metadata, cropRect)
        }
    }

    override fun load(entry: HdrImageEntry?, saveEntry: HdrImageSaveEntry): HdrImageEntry? {
        // An entry still held in memory is returned as it is, and the file is not read.
        if (entry != null) {
            return entry
        }
        val sourcePathGray = saveEntry.filePath
        val bitmap = kotlin.runCatching {
            val startTime = System.currentTimeMillis()
            val options = BitmapFactory.Options()
            // Decoding as ALPHA_8 matches the single-channel format that save wrote.
            options.inPreferredConfig = Bitmap.Config.ALPHA_8
            val bitmap = BitmapFactory.decodeFile(sourcePathGray, options)
            GLog.d(tag, "[loadAlpha8Bitmap] cost time:${System.currentTimeMillis() - startTime}, bitmap:${bitmap}")
            bitmap
        }.onFailure {
            GLog.e(tag, "[loadAlpha8Bitmap] error", it)
        }.getOrNull()
        if (bitmap == null) {
            GLog.e(tag, "[loadEntry] error, because can't load gray bitmap")
            return null
        }
        // Only the gray image comes from the file; the metadata and crop state are taken from the
        // save entry.
        return HdrImageEntry(HdrImageDrawable(bitmap, saveEntry.metadata)).apply {
            this.cropPosition = saveEntry.cropPosition
            this.currentCropRect.set(saveEntry.cropRect)
        }
    }

    override val tag: String = "LocalHdrStack"

    companion object
}
