/*
 * Holds the img512 and mask512 bitmaps with an optional crop, segMask512 and coords. fromJson
 * pulls only the coords array out of a JSON string and does not build a whole result.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class PreProcessResult constructor(
    var img512: Bitmap,
    var mask512: Bitmap,
    var crop: Bitmap?,
    var segMask512: Bitmap?,
    var coords: IntArray?
) {
    /**
     * toString returns this raw text, which stays empty until a caller sets it.
     */
    var jsonStr: String = ""

    override fun toString(): String {
        return jsonStr
    }

    companion object {
        @JvmStatic
        fun fromJson(jsonStr: String): IntArray? {
            AILog.d("PreProcessResult", "fromJson jsonStr = " + jsonStr)
            try {
                val json = JSONObject(jsonStr)
                val coords = json.optJSONArray("coords")
                // If coords is absent the code falls through and returns null, while an empty
                // array gives an empty IntArray.
                coords?.let {
                    val length = it.length()
                    val result = IntArray(length)
                    for (i in 0 until length) {
                        result[i] = it[i] as Int
                    }
                    return result
                }
            } catch (e: Exception) {
                AILog.e("PreProcessResult", "fromJson err. " + e.message)
            }
            return null
        }
    }
}
