/*
 * Turns a cursor queried with PROJECTION into MediaIdEntry objects, reading columns by position,
 * so the order of PROJECTION must match the indices 0 to 3 used in convert. A null cursor logs an
 * error and an empty cursor logs a warning; both yield an empty list.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class MediaIdEntryListConvert : IConvert<Cursor, List<MediaIdEntry>> {
    override fun convert(origin: Cursor?): List<MediaIdEntry> {
        val items = mutableListOf<MediaIdEntry>()
        origin?.let {
            if (origin.count <= 0) {
                GLog.w(TAG, "convert cursor is empty!")
                return items
            }
            // moveToNext walks every row only if the cursor starts before the first row, so the
            // caller must not have moved it.
            while (origin.moveToNext()) {
                val item = MediaIdEntry()
                item.mediaId = origin.getInt(0)
                item.dateTaken = origin.getLong(1)
                item.mediaType = origin.getInt(2)
                // Index 3 is the _id column of PROJECTION, stored as galleryId.
                item.galleryId = origin.getInt(3)
                items.add(item)
            }
        } ?: GLog.e(TAG, "convert cursor is null!")
        return items
    }

    companion object {
        private const val TAG = "MediaIdEntryListConvert"

        @JvmStatic
        val PROJECTION = arrayOf(
            "media_id",
            "datetaken",
            "media_type",
            "_id",
        )
    }
}
