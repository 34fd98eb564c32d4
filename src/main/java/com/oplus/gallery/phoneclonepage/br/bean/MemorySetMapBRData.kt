/*
 * Moves one row holding a _data path and integer columns such as set_id and tag_id between a
 * database Cursor, Gson JSON and ContentValues, using the same string for each column name and
 * SerializedName key. initByCursor reads the current row, and getContentValues writes all seven
 * fields back under the same keys.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.LogStringHelper

/**
 * Silences the lint range check on getColumnIndex results passed straight to the typed Cursor
 * getters.
 */
@SuppressLint("Range")
class MemorySetMapBRData : BaseAIBRData() {
    @field:SerializedName("_data")
    var data: String? = ""

    @field:SerializedName("invalid")
    var invalid: Int? = 0

    @field:SerializedName("is_recycled")
    var isRecycled: Int? = 0

    @field:SerializedName("set_id")
    var setId: Int? = 0

    @field:SerializedName("is_cover")
    var isCover: Int? = 0

    @field:SerializedName("in_video")
    var inVideo: Int? = 0

    @field:SerializedName("tag_id")
    var tagId: Int? = 0

    override fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("_data", data)
        contentValues.put("invalid", invalid)
        contentValues.put("is_recycled", isRecycled)
        contentValues.put("set_id", setId)
        contentValues.put("is_cover", isCover)
        contentValues.put("in_video", inVideo)
        contentValues.put("tag_id", tagId)
        return contentValues
    }

    /**
     * Only _data uses a direct cursor getter; the six int columns go through
     * LogStringHelper.getIntColumn.
     */
    override fun initByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        invalid = LogStringHelper.getIntColumn(cursor, "invalid")
        isRecycled = LogStringHelper.getIntColumn(cursor, "is_recycled")
        setId = LogStringHelper.getIntColumn(cursor, "set_id")
        isCover = LogStringHelper.getIntColumn(cursor, "is_cover")
        inVideo = LogStringHelper.getIntColumn(cursor, "in_video")
        tagId = LogStringHelper.getIntColumn(cursor, "tag_id")
    }
}
