/*
 * The public constructor picks the mode: passing a File selects mode 0 and passing a name selects
 * mode 1. convert ignores its input and reads only the stored fields, so one converter always
 * yields the same keys.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.standard_lib.file.File

/**
 * Builds ContentValues: mode 0 for the dates and size of a saved file, any other mode for a rename.
 */
class DateOrRenameValuesConverter private constructor(
    private val timestamp: Long,
    private val attachment: Any?,
    private val processId: Int
) : IConvert<Void?, ContentValues> {
    constructor(timestamp: Long, source: File?) : this(timestamp, source, 0)
    constructor(name: String?, timestamp: Long) : this(timestamp, name, 1)

    override fun convert(source: Void?): ContentValues = when (processId) {
        0 -> ContentValues().apply {
            // Mode 0 comes only from the File constructor, so attachment holds what that
            // constructor stored.
            val file = attachment as File
            put("datetaken", timestamp)
            // datetaken keeps milliseconds, while the other two dates are whole seconds: 12_345 ms
            // gives 12.
            val seconds = timestamp / 1000L
            put("date_modified", seconds)
            put("date_added", seconds)
            put("invalid", 0)
            put("_size", file.length())
        }

        else -> ContentValues().apply {
            // A null name is stored as a null custom_name.
            put("custom_name", attachment as String?)
            put("rename_time", timestamp)
        }
    }
}
