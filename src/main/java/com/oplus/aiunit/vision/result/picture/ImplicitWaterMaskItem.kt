/*
 * Holds watermark text with its position and size, all stored as strings, and supplies ValueType's
 * toJson. toString renders that JSON, and fromJson parses the same five keys back into a new item.
 */
package com.oplus.aiunit.vision.result.picture

import android.util.Log
import com.oplus.aiunit.core.protocol.ValueType
import org.json.JSONException
import org.json.JSONObject

class ImplicitWaterMaskItem(
    var input_text: String,
    var x: String,
    var y: String,
    var width: String,
    var height: String
) : ValueType {
    override fun toString(): String {
        return try {
            toJson().toString(0)
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // These keys match the ones fromJson reads, so a toJson result parses back into an equal
        // set of values.
        jsonObject.put("input_text", input_text)
        jsonObject.put("x", x)
        jsonObject.put("y", y)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        return jsonObject
    }

    companion object {
        fun fromJson(data: String?): ImplicitWaterMaskItem? {
            // A null input returns null without logging, unlike a parse failure.
            if (data == null) {
                return null
            }
            try {
                val json: JSONObject = JSONObject(data)
                val inputText: String = json.getString("input_text")
                val posX: String = json.getString("x")
                val posY: String = json.getString("y")
                val width: String = json.getString("width")
                val height: String = json.getString("height")
                return ImplicitWaterMaskItem(inputText, posX, posY, width, height)
            } catch (e: Exception) {
                // Malformed text or any missing key is logged together with the raw input and the
                // error message, and then null is returned.
                Log.e(
                    "ImplicitWaterMaskItem",
                    StringBuilder().append("fromJson err. ").append(data).append(' ').append(e.message).toString()
                )
                return null
            }
        }
    }
}
