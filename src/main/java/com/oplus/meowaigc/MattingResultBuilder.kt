/*
 * Keeps the matting bitmap next to its box, contour and shape stored as JSON strings, and build
 * turns them into a MattingResult by parsing each string and passing it to the matching
 * fromJsonObject.
 */
package com.oplus.meowaigc

import android.graphics.Bitmap
import org.json.JSONObject

/**
 * 自动抠图的结果
 */
data class MattingResultBuilder(
    val bitmap: Bitmap? = null,

    /**
     * JSON 格式保存的boxInfo
     */
    val boxInfoJSON: String,

    /**
     * JSON 格式保存的contourPointList
     */
    val contourPointListJSON: String,

    /**
     * JSON 格式保存的firstShape
     */
    val firstShapeJSON: String
) {
    fun build(): MattingResult {
        // The JSONObject constructor throws JSONException on malformed text and build does not
        // catch it, while well-formed JSON lacking box fields gives a null boxInfo instead.
        val boxInfo = MattingBoxInfo.fromJsonObject(JSONObject(boxInfoJSON))
        val contourPointList = ContourPointList.fromJsonObject(JSONObject(contourPointListJSON))
        val firstShape = ImageShape.fromJsonObject(JSONObject(firstShapeJSON))
        return MattingResult(
            bitmap = bitmap,
            boxInfo = boxInfo,
            contourPointList = contourPointList,
            firstShape = firstShape
        )
    }
}
