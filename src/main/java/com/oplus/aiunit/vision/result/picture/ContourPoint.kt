/*
 * Holds one integer x/y point and converts it to and from a JSON object with keys "x" and "y".
 * Both directions return null instead of throwing when the JSON library reports an error, such as
 * a missing or non-numeric key.
 */
package com.oplus.aiunit.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

data class ContourPoint(val x : Int, val y : Int) {

    companion object {
        /**
         * Exposed as a static method so Java callers can call ContourPoint.fromJsonObject without
         * the Companion reference.
         */
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject) : ContourPoint? {
            return try {
                // getInt also accepts numbers stored as strings or decimals, truncating 3.7 to 3.
                val x = jsonObj.getInt("x")
                val y = jsonObj.getInt("y")
                ContourPoint(x, y)
            } catch (e: JSONException) {
                null
            }
        }
    }

    fun toJsonObject(): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("x", x)
            jsonObject.put("y", y)
            jsonObject
        } catch (e: JSONException) {
            null
        }
    }

    override fun toString(): String {
        return StringBuilder().append("ContourPoint(x=").append(x).append(", y=").append(y)
            .append(')').toString()
    }
}
