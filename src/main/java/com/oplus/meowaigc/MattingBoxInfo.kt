/*
 * Parses the bounding box of an auto-matting result from a JSON object, reading x and y as doubles
 * narrowed to floats and w and h as ints.
 */
package com.oplus.meowaigc

import org.json.JSONException
import org.json.JSONObject

/**
 * 自动裁切结果中的外接矩形
 */
data class MattingBoxInfo(
    val x: Float = 0f,
    val y: Float = 0f,
    val w: Int = 0,
    val h: Int = 0
) {
    companion object {
        @JvmStatic
        fun fromJsonObject(obj: JSONObject?): MattingBoxInfo? {
            if (obj == null) return null
            return try {
                MattingBoxInfo(
                    x = obj.getDouble("x").toFloat(),
                    y = obj.getDouble("y").toFloat(),
                    w = obj.getInt("w"),
                    h = obj.getInt("h")
                )
            } catch (e: JSONException) {
                // A missing or non-numeric key gives a null box rather than a partly filled one,
                // so callers must handle null.
                null
            }
        }
    }
}
