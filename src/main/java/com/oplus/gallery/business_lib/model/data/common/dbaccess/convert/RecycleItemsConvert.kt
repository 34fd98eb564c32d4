/*
 * Loads full media items for recycle-bin rows, giving each row a recycle image or video path and
 * passing it with the cursor to loadOrUpdateItem. Unlike the other converters here, a null cursor
 * returns null rather than an empty list, while an empty cursor still gives an empty list.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class RecycleItemsConvert : IConvert<Cursor, List<MediaItem>> {
    override fun convert(origin: Cursor?): List<MediaItem>? {
        // With a null cursor, the elvis branch logs the error and its let block returns null from
        // convert; a non-null cursor skips the branch and is smart-cast for the rest of the
        // method.
        origin ?: GLog.e(TAG, "convert cursor is null!").let {
            return null
        }
        val items = mutableListOf<MediaItem>()
        if (origin.count <= 0) {
            GLog.w(TAG, "convert cursor is empty!")
            return items
        }
        while (origin.moveToNext()) {
            // The id is read from column 38 and the type from column 14, so the query must place
            // those columns there.
            val mediaId = origin.getInt(38)
            // media type 1 is an image, 3 is a video
            val path = when (val mediaType = origin.getInt(14)) {
                1 -> SourceConstants.Recycle.PATH_ITEM_IMAGE.getChild(mediaId)
                3 -> SourceConstants.Recycle.PATH_ITEM_VIDEO.getChild(mediaId)
                else -> {
                    GLog.e(TAG, "convert mediaType incorrect:$mediaType")
                    // Rows with an unrecognised type are logged and skipped; the loop moves on to
                    // the next row instead of failing.
                    continue
                }
            }
            items.add(LocalMediaItem.loadOrUpdateItem(path, origin))
        }
        return items
    }

    companion object {
        private const val TAG = "RecycleItemsConvert"
    }
}
