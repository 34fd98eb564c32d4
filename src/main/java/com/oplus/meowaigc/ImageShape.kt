package com.oplus.meowaigc

import org.json.JSONException
import org.json.JSONObject

data class ImageShape(val width: Int = -1, val height: Int = -1) {
    companion object {
        /**
         * Create an image shape from a JSONObject, or null if it lacks a valid width or height.
         */
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject): ImageShape? {
            // Both keys are required; if either is missing, the result is null rather than a
            // partial shape.
            return try {
                val width = jsonObj.getInt("width")
                val height = jsonObj.getInt("height")
                ImageShape(width, height)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
