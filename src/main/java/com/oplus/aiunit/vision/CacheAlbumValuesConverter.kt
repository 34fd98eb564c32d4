/*
 * Builds the ContentValues row that stores an album entry's ordered position and sub-position. It
 * adds the entry's flags only when they are nonzero. The convert argument is ignored, so callers
 * can pass null.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

class CacheAlbumValuesConverter(val entry: AlbumEntry, val orderedPosition: Int, val orderedSubPosition: Int) : IConvert<Void?, ContentValues> {

    override fun convert(o: Void?): ContentValues {
        o as Void?
        val values = ContentValues()
        val flags = entry.flags
        // Both position columns are always written, even when zero.
        values.put("ordered_position", orderedPosition)
        values.put("ordered_sub_position", orderedSubPosition)
        // Flags are only written when the entry has any set.
        if (flags != 0) {
            values.put("flags", flags)
        }
        return values
    }
}
