/*
 * Collects a Long from each remaining row; a null or empty columnName reads column 0, while an
 * unknown name gives an empty list.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor

class LongListConverter(private val columnName: String? = null) : IConvert<Cursor, ArrayList<Long>> {
    override fun convert(item: Cursor?): ArrayList<Long> {
        val list = arrayListOf<Long>()
        item?.let {
            val columnIndex = if (columnName.isNullOrEmpty()) 0 else it.getColumnIndex(columnName)
            if (columnIndex >= 0) {
                while (it.moveToNext()) {
                    list.add(it.getLong(columnIndex))
                }
            }
        }
        return list
    }
}
