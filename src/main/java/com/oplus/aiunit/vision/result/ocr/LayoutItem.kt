/*
 * Models one layout box with a type, a confidence and two coordinate lists, and converts it to and
 * from JSON. fromJson requires boxType and conf but treats both lists as optional, leaving them
 * empty when they are absent.
 */
package com.oplus.aiunit.vision.result.ocr

import android.util.Log
import com.oplus.aiunit.core.protocol.ValueType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

class LayoutItem : ValueType {
  var boxType: Int = 0
  var conf: Float = 0f
  var bbox: MutableList<Float> = mutableListOf()
  var fillBbox: MutableList<Float> = mutableListOf()

  override fun toJson(): JSONObject {
    return JSONObject().apply {
      put("boxType", boxType)
      put("conf", conf)
      put("bbox", JSONArray().apply { bbox.forEach { put(it) } })
      put("fillBbox", JSONArray().apply { fillBbox.forEach { put(it) } })
    }
  }

  override fun toString(): String {
    return try {
      toJson().toString(0)
    } catch (e: JSONException) {
      e.printStackTrace()
      ""
    }
  }

  companion object {
    fun fromJson(json: String?): LayoutItem? {
      return if (json == null) {
        null
      } else {
        try {
          LayoutItem().apply {
            val obj = JSONObject(json)
            boxType = obj.getInt("boxType")
            // The double passes through BigDecimal.valueOf, which uses its canonical decimal text,
            // before narrowing, so 0.95 becomes 0.95f.
            conf = BigDecimal.valueOf(obj.getDouble("conf")).toFloat()
            // optJSONArray gives null for a missing or non-array value, leaving the list empty; a
            // non-numeric element still throws and voids the whole item.
            obj.optJSONArray("bbox")?.let { arr ->
              val len = arr.length()
              for (i2 in 0 until len) {
                bbox.add(BigDecimal.valueOf(arr.getDouble(i2)).toFloat())
              }
            }
            obj.optJSONArray("fillBbox")?.let { arr ->
              val len = arr.length()
              for (i2 in 0 until len) {
                fillBbox.add(BigDecimal.valueOf(arr.getDouble(i2)).toFloat())
              }
            }
          }
        } catch (e: Exception) {
          // A null input returns null without logging; any parse error returns null instead of a
          // half-filled item.
          Log.e("LayoutItem", "fromJson err. $json ${e.message}")
          null
        }
      }
    }
  }
}
