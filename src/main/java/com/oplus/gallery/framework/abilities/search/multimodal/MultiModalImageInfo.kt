/*
 * Reads the rows of a media scan cursor into MultiModalImageInfo objects. buildImageInfoList looks
 * up each column index once, then fills one object per remaining row. The version column goes into
 * versionModelPath and the rest go into fields inherited from BaseImageInfo.
 */
package com.oplus.gallery.framework.abilities.search.multimodal

import android.database.Cursor
import com.oplus.gallery.business_lib.bean.BaseImageInfo

class MultiModalImageInfo : BaseImageInfo() {

    /**
     * 版本号.
     */
    var versionModelPath : String = ""

    companion object {
        @JvmStatic
        fun buildImageInfoList(cursor: Cursor): MutableList<MultiModalImageInfo> {
            val imageInfoList: MutableList<MultiModalImageInfo> = mutableListOf()
            // Indexes are resolved once before the loop, so each row only does positional reads.
            val indexGalleryId = cursor.getColumnIndex("local_media_table_id")
            val indexMediaId = cursor.getColumnIndex("media_id")
            val indexFilePath = cursor.getColumnIndex("_data")
            val indexMediaType = cursor.getColumnIndex("media_type")
            val indexInvalid = cursor.getColumnIndex("invalid")
            val indexIsRecycled = cursor.getColumnIndex("is_recycled")
            val indexVersionCode = cursor.getColumnIndex("version")
            val indexScanState = cursor.getColumnIndex("scan_state")
            val indexDateTaken = cursor.getColumnIndex("datetaken")
            // moveToNext starts from the cursor's current position, so a fresh cursor yields every
            // row and a partly read one yields only the rows that remain.
            while (cursor.moveToNext()) {
                val imageInfo = MultiModalImageInfo().apply {
                    mGalleryId = cursor.getLong(indexGalleryId)
                    mMediaId = cursor.getLong(indexMediaId)
                    mFilePath = cursor.getString(indexFilePath)
                    mMediaType = cursor.getInt(indexMediaType)
                    // Only a stored 1 maps to true; 0 or any other value gives false.
                    mInvalid = cursor.getInt(indexInvalid) == 1
                    mIsRecycled = cursor.getInt(indexIsRecycled) == 1
                    versionModelPath = cursor.getString(indexVersionCode)
                    mScanState = cursor.getInt(indexScanState)
                    mDateTaken = cursor.getLong(indexDateTaken)
                }
                imageInfoList.add(imageInfo)
            }
            return imageInfoList
        }
    }
}
