/*
 * Moves one row of score, group and result data keyed by _data between a database Cursor, Gson
 * JSON and ContentValues, using the same string for each column name and SerializedName key.
 * initByCursor fills all nine fields from the current row. getContentValues puts all nine back
 * with no version comparison, so the values carry every column whatever its version.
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
class SeniorBRData : BaseAIBRData() {
    @field:SerializedName("_data")
    var data: String? = null

    @field:SerializedName("senior_score")
    var seniorScore: Float? = null

    @field:SerializedName("similar_group_id")
    var similarGroupId: Int? = null

    @field:SerializedName("version")
    var version: Int? = null

    @field:SerializedName("ssa_quality_score")
    var ssaQualityScore: Float? = null

    @field:SerializedName("ssa_quality_score_version")
    var ssaQualityScoreVersion: Int? = null

    /**
     * The Kotlin name differs from its key; both the column and the JSON key are
     * senior_top_label_id.
     */
    @field:SerializedName("senior_top_label_id")
    var labelId: Int? = null

    @field:SerializedName("senior_result")
    var seniorResult: Int? = null

    /**
     * Unlike the other version fields it is text, read with getString and put through the String
     * overload.
     */
    @field:SerializedName("senior_result_version")
    var seniorResultVersion: String? = null

    override fun getContentValues(): ContentValues =
        ContentValues().apply {
            put("_data", data)
            put("senior_score", seniorScore)
            put("similar_group_id", similarGroupId)
            put("version", version)
            put("ssa_quality_score", ssaQualityScore)
            put("ssa_quality_score_version", ssaQualityScoreVersion)
            put("senior_top_label_id", labelId)
            put("senior_result", seniorResult)
            put("senior_result_version", seniorResultVersion)
        }

    /**
     * Float columns use cursor.getFloat, and int columns use LogStringHelper.getIntColumn.
     */
    override fun initByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        seniorScore = cursor.getFloat(cursor.getColumnIndex("senior_score"))
        similarGroupId = LogStringHelper.getIntColumn(cursor, "similar_group_id")
        version = LogStringHelper.getIntColumn(cursor, "version")
        ssaQualityScore = cursor.getFloat(cursor.getColumnIndex("ssa_quality_score"))
        ssaQualityScoreVersion = LogStringHelper.getIntColumn(cursor, "ssa_quality_score_version")
        labelId = LogStringHelper.getIntColumn(cursor, "senior_top_label_id")
        seniorResult = LogStringHelper.getIntColumn(cursor, "senior_result")
        seniorResultVersion = cursor.getString(cursor.getColumnIndex("senior_result_version"))
    }
}
