/*
 * Maps each row of a cursor queried with PROJECTION to the Path of a recycle-bin image or video
 * item, taking the id from column 0 and the type from column 1. Any type other than 1 becomes a
 * video path. A null or empty cursor yields an empty list after a log line.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class RecycleItemPathListCovert : IConvert<Cursor, List<Path>> {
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
                    SourceConstants.Recycle.PATH_ITEM_IMAGE.getChild(imageId)
                } else {
                    SourceConstants.Recycle.PATH_ITEM_VIDEO.getChild(imageId)
                }

                // The non-null assertion throws if getChild returns null, ending the conversion
                // for every remaining row.
                items.add(image!!)
            }
        } ?: GLog.e(TAG, "convert cursor is null!")
        return items
    }

    companion object {
        private const val TAG = "RecycleItemPathListCovert"

        val PROJECTION = arrayOf(
            "_id",
            "media_type",
        )
    }
}
