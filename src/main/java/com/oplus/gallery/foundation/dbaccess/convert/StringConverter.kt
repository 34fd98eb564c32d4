/*
 * Returns the named column of the next row as a String, or null for a null cursor, an unknown
 * column or no row left.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor

class StringConverter(private val columnName: String) : IConvert<Cursor, String?> {
    override fun convert(item: Cursor?): String? {
        var stringValue: String? = null
        item?.let {
            val columnIndex = it.getColumnIndex(columnName)
            if (columnIndex < 0) return@let
            stringValue = when (it.moveToNext()) {
                true -> it.getString(columnIndex)
                else -> null
            }
        }
        return stringValue
    }
}
