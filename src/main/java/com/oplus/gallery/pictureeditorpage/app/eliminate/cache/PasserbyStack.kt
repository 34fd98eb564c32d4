/*
 * Keeps passerby segmentation state for the editor's cache stack by writing it out and reading it
 * back. save writes the mask bitmap's bytes to a file and records the segmentation metadata, mask
 * size, group id and a layer list stripped of heavy fields in a PasserbySaveEntry. load rebuilds a
 * PasserbyInfo from that entry, or returns the in-memory info when one is given. A null info saves
 * an entry with width and height 0 and group id -1, which load later rejects because of the
 * non-positive size.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.cache

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fillByteArray
import com.oplus.gallery.foundation.util.ext.toByteArray
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentResult
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentationMetadata
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import com.oplus.gallery.pictureeditorpage.frame.AbstractCacheStack

class PasserbyStack(context: Context) :
    AbstractCacheStack<PasserbyInfo, PasserbyInfo, PasserbySaveEntry>(context, "passerby") {

    override val tag: String = "PasserbyStack"

    override fun save(info: PasserbyInfo?, entry: PasserbySaveEntry?): PasserbySaveEntry? {
        // With no info, the entry points at the file from requestEmptyFile and holds empty
        // metadata and layers.
        if (info == null) return PasserbySaveEntry(
            requestEmptyFile(), SegmentationMetadata(emptyList(), null),
            0, 0, emptyList(), -1
        )
        // Reuse the previous entry's file when there is one
        val filePath = entry?.maskBitmapPath?.apply { FileOperationUtils.createNewFile(this) }
            ?: requestFilePath()
        // The mask file is rewritten on every save, so a reused path always holds the latest mask.
        val mask = info.segmentResult.mask
        FileOperationUtils.byteToFile(mask.toByteArray(), filePath)
        val saveEntry = PasserbySaveEntry(
            filePath, info.segmentResult.maskMetaData,
            mask.width, mask.height, info.layerInfoList.map { it.copy(maskBitmap = null, contentBitmap = null, points = null) },
            info.groupId
        )
        GLog.d(TAG, "[save] layerInfoList:${saveEntry.layerInfoList}")
        return saveEntry
    }

    override fun load(info: PasserbyInfo?, saveEntry: PasserbySaveEntry): PasserbyInfo? {
        // A non-null info is still in memory, so it wins over the saved entry.
        if (info != null) return info
        val filePath = saveEntry.maskBitmapPath
        if (filePath == null) {
            GLog.d(TAG, "[load] fail, because filePath is null")
            return null
        }
        if (saveEntry.maskWidth <= 0 || saveEntry.maskHeight <= 0) {
            GLog.d(TAG, "[load] saveEntry is invalid, saveEntry:$saveEntry")
            return null
        }
        val maskArray = FileOperationUtils.fileToByte(filePath)
        if (maskArray == null) {
            GLog.e(TAG, "[load] load mask error")
            return null
        }
        // A pooled bitmap of the exact size is preferred over a new one; ALPHA_8 holds one byte
        // per pixel, so a 100x50 mask is filled from 5000 bytes.
        val mask = (BitmapPools.getBitmap(saveEntry.maskWidth, saveEntry.maskHeight,
            Bitmap.Config.ALPHA_8) ?: Bitmap.createBitmap(saveEntry.maskWidth,
            saveEntry.maskHeight, Bitmap.Config.ALPHA_8)).apply { fillByteArray(maskArray) }
        return PasserbyInfo(
            SegmentResult(mask, maskArray, saveEntry.metadata),
            saveEntry.layerInfoList, saveEntry.groupId
        )
    }

    companion object {
        private const val TAG = "PasserbyStack"
    }
}
