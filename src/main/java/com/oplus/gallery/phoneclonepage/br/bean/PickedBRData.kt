/*
 * Moves one row of quality-score and crop-rectangle data keyed by _data between a database Cursor,
 * Gson JSON and ContentValues. getContentValues writes every field. getContentValuesByExist
 * instead writes a merge: it looks up the stored row for the same _data in a map and adds each
 * score only where the incoming version is higher. That map's entries need only _data and the two
 * versions, which is what loadExistValuesByCursor reads.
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
class PickedBRData : BaseAIBRData() {
    @field:SerializedName("_data")
    var data: String? = null

    @field:SerializedName("quality_score")
    var qualityScore: Float? = null

    @field:SerializedName("quality_version")
    var qualityVersion: Int? = null

    @field:SerializedName("crop_rect")
    var cropRect: String? = null

    @field:SerializedName("crop_rect_version")
    var cropRectVersion: Int? = null

    override fun getContentValues(): ContentValues =
        ContentValues().apply {
            put("_data", data)
            put("quality_score", qualityScore)
            put("quality_version", qualityVersion)
            put("crop_rect", cropRect)
            put("crop_rect_version", cropRectVersion)
        }

    /**
     * Only puts the quality and crop values whose version is newer than the existing record's.
     */
    fun getContentValuesByExist(existMap: Map<String, PickedBRData>): ContentValues =
        ContentValues().apply {
            put("_data", data)
            // With no entry for this _data, only _data is put. Null versions count as 0: stored 2
            // and incoming 3 puts the quality pair, while stored 3 with incoming 3 or null puts
            // nothing.
            existMap[data]?.let { existData ->
                if ((existData.qualityVersion ?: 0) < (qualityVersion ?: 0)) {
                    put("quality_score", qualityScore)
                    put("quality_version", qualityVersion)
                }
                // Compared apart from quality, so one call can update the crop while keeping the
                // stored quality score.
                if ((existData.cropRectVersion ?: 0) < (cropRectVersion ?: 0)) {
                    put("crop_rect", cropRect)
                    put("crop_rect_version", cropRectVersion)
                }
            }
        }

    override fun initByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        qualityScore = cursor.getFloat(cursor.getColumnIndex("quality_score"))
        qualityVersion = LogStringHelper.getIntColumn(cursor, "quality_version")
        cropRect = cursor.getString(cursor.getColumnIndex("crop_rect"))
        cropRectVersion = LogStringHelper.getIntColumn(cursor, "crop_rect_version")
    }

    /**
     * Reads only the key and the two version columns and leaves qualityScore and cropRect
     * untouched, since getContentValuesByExist compares nothing else.
     */
    fun loadExistValuesByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        qualityVersion = LogStringHelper.getIntColumn(cursor, "quality_version")
        cropRectVersion = LogStringHelper.getIntColumn(cursor, "crop_rect_version")
    }
}
