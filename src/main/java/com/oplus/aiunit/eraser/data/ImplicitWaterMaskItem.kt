/*
 * Carries one text entry with its x, y, width and height, all held as strings, and converts it to
 * and from a flat JSON object. toJson and fromJson use the same five keys, so fromJson can read
 * back what toString writes.
 */
package com.oplus.aiunit.eraser.data

import com.oplus.aiunit.core.protocol.ValueType
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONException
import org.json.JSONObject

class ImplicitWaterMaskItem(
    var input_text: String,
    var x: String,
    var y: String,
    var width: String,
    var height: String
) : ValueType {

    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("input_text", input_text)
        jsonObject.put("x", x)
        jsonObject.put("y", y)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        return jsonObject
    }

    override fun toString(): String {
        // A JSONException while formatting is printed and turned into an empty string, which
        // fromJson would then reject.
        return try {
            toJson().toString(0)
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }


    companion object {
        fun fromJson(str: String?): ImplicitWaterMaskItem? {
            // A null input gives null without logging.
            str ?: return null
            try {
                val jsonObject = JSONObject(str)
                // getString throws when a key is absent, so any missing field makes the whole item
                // null rather than a partial one.
                val inputText = jsonObject.getString("input_text")
                val x = jsonObject.getString("x")
                val y = jsonObject.getString("y")
                val width = jsonObject.getString("width")
                val height = jsonObject.getString("height")
                return ImplicitWaterMaskItem(inputText, x, y, width, height)
            } catch (e: Exception) {
                AILog.e("ImplicitWaterMaskItem", "fromJson err. $str ${e.message}")
                return null
            }
        }
    }
}
