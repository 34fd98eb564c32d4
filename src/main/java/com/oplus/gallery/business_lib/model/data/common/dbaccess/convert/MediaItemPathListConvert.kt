/*
 * Maps each row of a cursor queried with PROJECTION to the Path of a local image or video item,
 * using _id as the child id and media_type to choose the parent path. Columns are read by
 * position, so PROJECTION order has to stay _id, then media_type. A null or empty cursor gives an
 * empty list after a log line.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class MediaItemPathListConvert : IConvert<Cursor, List<Path>> {
    override fun convert(origin: Cursor?): List<Path> {
        val items = mutableListOf<Path>()
        origin?.let {
            if (origin.count <= 0) {
                GLog.w(TAG, "convert cursor is empty!")
                return items
            }
            while (origin.moveToNext()) {
                val imageId = origin.getInt(0)
                val imageType = origin.getInt(1)
                // media type 1 is an image, anything else is treated as a video
                val image = if (imageType == 1) {
                    LocalImage.ITEM_PATH.getChild(imageId)
                } else {
                    LocalVideo.ITEM_PATH.getChild(imageId)
                }

                // The non-null assertion on getChild's result means a null would throw a
                // NullPointerException and abort the whole conversion.
                items.add(image!!)
            }
        } ?: GLog.e(TAG, "convert cursor is null!")
        return items
    }

    companion object {
        private const val TAG = "MediaItemPathListConvert"

        @JvmStatic
        val PROJECTION = arrayOf(
            "_id",
            "media_type",
        )
    }
}
