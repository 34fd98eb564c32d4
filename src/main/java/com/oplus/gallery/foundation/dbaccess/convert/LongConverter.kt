/*
 * Reads the named column of the next row as a Long, or returns null when the cursor is null, the
 * column is unknown or no row remains.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor

class LongConverter(private val columnName: String) : IConvert<Cursor, Long?> {
    override fun convert(item: Cursor?): Long? {
        var longValue: Long? = null
        item?.let {
            val columnIndex = it.getColumnIndex(columnName)
            if (columnIndex < 0) return@let
            longValue = when (it.moveToNext()) {
                true -> it.getLong(columnIndex)
                false -> null
            }
        }
        return longValue
    }
}
