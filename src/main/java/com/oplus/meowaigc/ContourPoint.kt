package com.oplus.meowaigc

import org.json.JSONException
import org.json.JSONObject

data class ContourPoint(val x: Int, val y: Int) {
    companion object {

        /**
         * Create a point from a JSONObject, or null if it lacks valid coordinates.
         */
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject): ContourPoint? {
            // getInt also accepts numeric strings and truncates fractions, so 3.7 becomes 3.
            return try {
                ContourPoint(
                    x = jsonObj.getInt("x"),
                    y = jsonObj.getInt("y")
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
