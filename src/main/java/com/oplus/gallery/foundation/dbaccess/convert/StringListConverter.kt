/*
 * Gathers the named column of each remaining row into a list in cursor order; a null cursor or
 * unknown column gives an empty list.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor

class StringListConverter(private val columnName: String) : IConvert<Cursor, ArrayList<String>> {
    override fun convert(item: Cursor?): ArrayList<String> {
        val list = arrayListOf<String>()
        item?.let {
            val columnIndex = it.getColumnIndex(columnName)
            if (columnIndex >= 0) {
                while (it.moveToNext()) {
                    list.add(it.getString(columnIndex))
                }
            }
        }
        return list
    }
}
