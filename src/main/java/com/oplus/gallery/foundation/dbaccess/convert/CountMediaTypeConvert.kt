/*
 * Turns rows of (media type, count) into the array [total, images, videos], where the total adds
 * only the image and video counts.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor
import android.provider.MediaStore.Files.FileColumns

open class CountMediaTypeConvert : IConvert<Cursor, IntArray> {
    companion object {
        const val COLUMN_INDEX_MEDIA_TYPE = 0
        const val COLUMN_INDEX_COUNT = 1
    }

    override fun convert(item: Cursor?): IntArray {
        var imageCount = 0
        var videoCount = 0
        if (item != null && item.count > 0) {
            while (item.moveToNext()) {
                // Other media types are ignored, and if a type repeats, the count from its last
                // row is kept.
                when (item.getInt(COLUMN_INDEX_MEDIA_TYPE)) {
                    FileColumns.MEDIA_TYPE_IMAGE -> imageCount = item.getInt(COLUMN_INDEX_COUNT)
                    FileColumns.MEDIA_TYPE_VIDEO -> videoCount = item.getInt(COLUMN_INDEX_COUNT)
                }
            }
            return intArrayOf(imageCount + videoCount, imageCount, videoCount)
        }
        // A null or empty cursor gives all zeros.
        return intArrayOf(0, 0, 0)
    }
}
