/*
 * Supplies ContentValues for one album entry through IConvert, so converter-based callers get the
 * row values.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.album.buildAlbumContentValues
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

class AlbumContentValuesConverter(private val album: AlbumEntry, private val kind: Int) : IConvert<Void?, ContentValues?> {

    override fun convert(o: Void?): ContentValues? {
        // Kind 0 and every other kind both build values from album alone; o is never read.
        return when (kind) {
            0 -> {
                buildAlbumContentValues(album)
            }
            else -> {
                buildAlbumContentValues(album)
            }
        }
    }
}
