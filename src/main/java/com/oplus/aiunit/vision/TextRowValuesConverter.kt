/*
 * Turns one text value into a ContentValues row whose columns depend on kind; the Void input is
 * ignored, so each call builds a fresh row.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.searchpage.SearchActivity
import com.oplus.gallery.widgetpage.ext.getCardMode

class TextRowValuesConverter(
    private val value: String, private val kind: Int
) : IConvert<Void?, ContentValues> {
    override fun convert(input: Void?): ContentValues {
        // Any kind other than 0, 1 or 2 falls through to the album-name row.
        return when (kind) {
            0 -> {
                ContentValues().apply {
                    // A new row starts its abort count at 1.
                    put("abort_count", 1)
                    put("file_name", value)
                }
            }

            1 -> {
                val s = SearchActivity.KEY_FAKE_ACTION_MENU
                ContentValues().apply {
                    put("display1", value)
                    put("query", value)
                    // The time is read on each convert call, so two rows from one converter can
                    // carry different dates.
                    put("date", System.currentTimeMillis())
                }
            }

            2 -> {
                ContentValues().apply {
                    put("widget_code", value)
                    put("mode", value.getCardMode())
                }
            }

            else -> {
                ContentValues().apply {
                    put("album_name", value)
                }
            }
        }
    }
}
