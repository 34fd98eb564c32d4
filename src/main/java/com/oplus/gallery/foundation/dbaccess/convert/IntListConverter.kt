/*
 * Collects the named column as an Int from each row after the cursor's current position; a null
 * cursor or unknown column gives an empty list.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor

class IntListConverter(private val columnName: String) : IConvert<Cursor, ArrayList<Int>> {
    override fun convert(item: Cursor?): ArrayList<Int> {
        val list = arrayListOf<Int>()
        item?.let {
            val columnIndex = it.getColumnIndex(columnName)
            if (columnIndex >= 0) {
                while (it.moveToNext()) {
                    list.add(it.getInt(columnIndex))
                }
            }
        }
        return list
    }
}
