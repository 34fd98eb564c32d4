/*
 * Gathers column 0 of each remaining row into a set, which drops duplicates, and closes the cursor
 * through use when done.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor

class StringSetConvert : IConvert<Cursor, Set<String>> {
    override fun convert(item: Cursor?): Set<String> {
        val set = mutableSetOf<String>()
        item?.use { cursor ->
            while (cursor.moveToNext()) {
                set.add(cursor.getString(0))
            }
        }
        return set
    }
}
