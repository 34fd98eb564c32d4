/*
 * Holds a matting box as a float origin and integer width and height, and converts it to and from
 * a JSON object under the keys x, y, w and h. Both conversions return null instead of throwing
 * when JSON handling fails.
 */
package com.oplus.aiunit.vision.result.picture

import org.json.JSONException
import org.json.JSONObject

data class MattingBoxInfo(
    val x: Float = 0.0f,
    val y: Float = 0.0f,
    val w: Int = 0,
    val h: Int = 0
) {
    fun toJsonObject(): JSONObject? {
        // Any JSONException from put makes the whole conversion return null rather than a partly
        // filled object.
        return try {
            val obj = JSONObject()
            obj.put("x", x)
            obj.put("y", y)
            obj.put("w", w)
            obj.put("h", h)
            obj
        } catch (e: JSONException) {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MattingBoxInfo) return false
        // Float.compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, matching
        // Float.hashCode so equal boxes always hash alike.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (w != other.w) return false
        if (h != other.h) return false
        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = result * 31 + y.hashCode()
        result = result * 31 + w
        result = result * 31 + h
        return result
    }

    companion object {
        @JvmStatic
        fun fromJsonObject(obj: JSONObject?): MattingBoxInfo? {
            if (obj == null) {
                return null
            }
            var boxInfo: MattingBoxInfo? = null
            try {
                // getDouble and getInt throw on a missing or non-numeric key, and the catch leaves
                // boxInfo null. A double such as 12.7 is narrowed to Float, while w and h must be
                // integers.
                val x = obj.getDouble("x").toFloat()
                val y = obj.getDouble("y").toFloat()
                val w = obj.getInt("w")
                val h = obj.getInt("h")
                boxInfo = MattingBoxInfo(x, y, w, h)
            } catch (e: JSONException) {
            }
            return boxInfo
        }
    }
}
