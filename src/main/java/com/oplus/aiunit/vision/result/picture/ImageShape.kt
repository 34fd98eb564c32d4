/*
 * Holds an image width and height, each defaulting to -1 when not given, and converts them to and
 * from a JSON object with "width" and "height" keys.
 */
package com.oplus.aiunit.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

data class ImageShape(val width: Int = -1, val height: Int = -1) {

    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject): ImageShape? {
            // Both keys are required: a missing or non-numeric one returns null rather than
            // falling back to the -1 default.
            return try {
                val width = jsonObj.getInt("width")
                val height = jsonObj.getInt("height")
                ImageShape(width, height)
            } catch (e: JSONException) {
                null
            }
        }
    }

    /**
     * Builds a new JSONObject on each call and returns null only if a put throws.
     */
    fun toJsonObject(): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("width", width)
            jsonObject.put("height", height)
            jsonObject
        } catch (e: JSONException) {
            null
        }
    }

    override fun toString(): String {
        return StringBuilder().append("ImageShape(width=").append(width).append(", height=")
            .append(height).append(')').toString()
    }
}
