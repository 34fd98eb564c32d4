/*
 * Maps the remaining rows of a cursor to FaceInfo objects that carry the common image fields plus
 * a model version. The builder looks up each column index once, then turns each row into one
 * object, in row order.
 */
package com.oplus.gallery.business_lib.model.data.label.bean

import android.database.Cursor
import com.oplus.gallery.business_lib.bean.BaseImageInfo

class FaceInfo : BaseImageInfo() {
    var modelVersion = 0

    companion object {
        @JvmStatic
        fun buildFaceInfoList(cursor: Cursor): ArrayList<FaceInfo>? {
            val infoList = ArrayList<FaceInfo>()

            val mediaIdIndex = cursor.getColumnIndex("media_id")
            val galleryIdIndex = cursor.getColumnIndex("_id")
            val filePathIndex = cursor.getColumnIndex("_data")
            val dateModifiedInSecIndex = cursor.getColumnIndex("date_modified")
            val dateTakenIndex = cursor.getColumnIndex("datetaken")
            val invalidIndex = cursor.getColumnIndex("invalid")
            val isRecycledIndex = cursor.getColumnIndex("is_recycled")
            val mediaTypeIndex = cursor.getColumnIndex("media_type")
            val modelVersionIndex = cursor.getColumnIndex("model_version")

            while (cursor.moveToNext()) {
                val imageInfo = FaceInfo().apply {
                    mGalleryId = cursor.getLong(galleryIdIndex)
                    mMediaId = cursor.getLong(mediaIdIndex)
                    mFilePath = cursor.getString(filePathIndex)
                    mDateModifiedInSec = cursor.getLong(dateModifiedInSecIndex)
                    mDateTaken = cursor.getLong(dateTakenIndex)
                    // A flag is true only when the stored number is exactly 1.
                    mInvalid = cursor.getInt(invalidIndex) == 1
                    mIsRecycled = cursor.getInt(isRecycledIndex) == 1
                    modelVersion = cursor.getInt(modelVersionIndex)
                }
                // Only media types 1 and 3 are copied. Any other value leaves mMediaType
                // unassigned here.
                if (cursor.getInt(mediaTypeIndex) == 1) {
                    imageInfo.mMediaType = 1
                } else if (cursor.getInt(mediaTypeIndex) == 3) {
                    imageInfo.mMediaType = 3
                }
                infoList.add(imageInfo)
            }
            return infoList
        }
    }
}
