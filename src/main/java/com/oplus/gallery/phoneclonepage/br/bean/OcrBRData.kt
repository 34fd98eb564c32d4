/*
 * Moves one row of text content keyed by its _data column between a database Cursor, Gson JSON and
 * ContentValues, with each SerializedName key matching its column name. initByCursor reads all six
 * fields from the current row, and getContentValues puts all six back.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.LogStringHelper

/**
 * Silences the lint range check on getColumnIndex results.
 */
@SuppressLint("Range")
class OcrBRData : BaseAIBRData() {

    @field:SerializedName("_data")
    var data: String? = ""

    @field:SerializedName("invalid")
    var invalid: Int? = 0

    @field:SerializedName("is_recycled")
    var isRecycled: Int? = 0

    @field:SerializedName("content")
    var content: String? = ""

    @field:SerializedName("is_sync")
    var isSync: Int? = 0

    @field:SerializedName("model_version")
    var modelVersion: Int? = 0

    override fun getContentValues(): ContentValues =
        ContentValues().apply {
            put("_data", data)
            put("invalid", invalid)
            put("is_recycled", isRecycled)
            put("content", content)
            put("is_sync", isSync)
            put("model_version", modelVersion)
        }

    /**
     * String columns come from cursor.getString; int columns go through
     * LogStringHelper.getIntColumn by name.
     */
    override fun initByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        invalid = LogStringHelper.getIntColumn(cursor, "invalid")
        isRecycled = LogStringHelper.getIntColumn(cursor, "is_recycled")
        content = cursor.getString(cursor.getColumnIndex("content"))
        isSync = LogStringHelper.getIntColumn(cursor, "is_sync")
        modelVersion = LogStringHelper.getIntColumn(cursor, "model_version")
    }
}
