/*
 * Reads the first column of the cursor's first row as an Int, as a COUNT query returns it; a null
 * or empty cursor logs an error and yields 0.
 */
package com.oplus.gallery.foundation.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.foundation.util.debug.GLog

class CountAllConvert : IConvert<Cursor, Int> {
    companion object {
        private const val TAG = "CountAllConvert"
    }

    override fun convert(item: Cursor?): Int {
        return if (item != null && item.moveToFirst()) {
            val columnIndex = 0
            item.getInt(columnIndex)
        } else {
            GLog.e(TAG, "convert fail")
            0
        }
    }
}
