/*
 * Moves one row keyed by its _data column between three forms: a database Cursor read by
 * initByCursor, Gson JSON whose keys come from the SerializedName annotations, and the
 * ContentValues built by getContentValues. Column names, JSON keys and ContentValues keys are the
 * same strings, so a field survives the round trip only while all three spellings match.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.LogStringHelper

/**
 * Silences the lint range check on getColumnIndex results, which the reads below pass straight to
 * the typed Cursor getters.
 */
@SuppressLint("Range")
class LabelBRData : BaseAIBRData() {
    @field:SerializedName("_data")
    var data: String? = ""

    @field:SerializedName("invalid")
    var invalid: Int? = 0

    @field:SerializedName("is_recycled")
    var isRecycled: Int? = 0

    @field:SerializedName("scene_id")
    var sceneId: Int? = 0

    @field:SerializedName("score")
    var score: Float? = 0f

    @field:SerializedName("is_sync")
    var isSync: Int? = 0

    @field:SerializedName("media_type")
    var mediaType: Int? = 0

    @field:SerializedName("is_manual")
    var isManual: Int? = 0

    /**
     * Puts all eight fields, including any that are null.
     */
    override fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("_data", data)
        contentValues.put("invalid", invalid)
        contentValues.put("is_recycled", isRecycled)
        contentValues.put("scene_id", sceneId)
        contentValues.put("score", score)
        contentValues.put("is_sync", isSync)
        contentValues.put("media_type", mediaType)
        contentValues.put("is_manual", isManual)
        return contentValues
    }

    /**
     * Expects the cursor already moved to a row; int columns go through
     * LogStringHelper.getIntColumn by name.
     */
    override fun initByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        invalid = LogStringHelper.getIntColumn(cursor, "invalid")
        isRecycled = LogStringHelper.getIntColumn(cursor, "is_recycled")
        sceneId = LogStringHelper.getIntColumn(cursor, "scene_id")
        score = cursor.getFloat(cursor.getColumnIndex("score"))
        isSync = LogStringHelper.getIntColumn(cursor, "is_sync")
        mediaType = LogStringHelper.getIntColumn(cursor, "media_type")
        isManual = LogStringHelper.getIntColumn(cursor, "is_manual")
    }
}
