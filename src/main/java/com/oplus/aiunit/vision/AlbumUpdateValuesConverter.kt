/*
 * Turns one AlbumEntry into ContentValues for an album update, stripping the sort type every time
 * and the ordered positions when keepOrder is false.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

import com.oplus.gallery.foundation.database.album.buildAlbumContentValues
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * convert AlbumEntry to album content value
 */
class AlbumUpdateValuesConverter(
    private val album: AlbumEntry,
    private val keepOrder: Boolean,
) : IConvert<Void?, ContentValues> {
    /**
     * The Void? argument is ignored; the values come only from album.
     */
    override fun convert(result: Void?): ContentValues {
        val albumContentValues = buildAlbumContentValues(album)
        // Removed whatever keepOrder says, so values built here never carry an item_sort_type
        // entry.
        albumContentValues.remove("item_sort_type")
        if (!keepOrder) {
            // drop the ordered positions unless the order is kept
            albumContentValues.remove("ordered_position")
            albumContentValues.remove("ordered_sub_position")
        }
        return albumContentValues
    }
}
