/*
 * Builds one statistics row for information sharing. The row holds the given date as an integer,
 * the current time in milliseconds, a request count of 1 and a fixed field name. The file names
 * and field list are added only when they are non-null.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

import com.oplus.gallery.foundation.dbaccess.convert.IConvert

class PrivacyInfoConverter(
    private val dateYmd: String?,
    private val fileNameCn: String?,
    private val fileNameEn: String?,
    private val fieldNameList: String?,
) : IConvert<Void?, ContentValues?> {
    override fun convert(input: Void?): ContentValues? {
        return ContentValues().apply {
            // dateYmd must be non-null and numeric; null throws NullPointerException and non-digit
            // text throws NumberFormatException.
            put("date_ymd", dateYmd!!.toInt())
            put("date_millis", System.currentTimeMillis())
            put("request_count", 1)
            put("field_name", "information_share_with_function")
            fileNameCn?.let { put("file_name_cn", it) }
            fileNameEn?.let { put("file_name_en", it) }
            fieldNameList?.let { put("field_name_list", it) }
        }
    }
}
