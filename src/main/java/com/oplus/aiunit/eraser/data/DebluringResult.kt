/*
 * Reads a deblurring reply from JSON into a mutable holder of code, specificCode, msg and the
 * unmodified reply text, which toString returns when present.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class DebluringResult {
    var code = -1
    var msg: String? = null
    var bitmap: Bitmap? = null

    var specificCode: Int = -1

    var jsonStr: String? = null

    override fun toString(): String {
        return jsonStr ?: "DebluringResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): DebluringResult {
            try {
                AILog.d("DebluringResult", "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                // Values come from the JSON and shadow the code parameter; a missing code or
                // specificCode becomes -1, and a missing msg becomes an empty string.
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                return DebluringResult().apply {
                    this.code = code
                    this.specificCode = specificCode
                    this.msg = msg
                    this.jsonStr = jsonStr
                }
            } catch (exception: Exception) {
                AILog.e("DebluringResult", "fromJson err. ${exception.message}")
                // The caller's code survives only when the text is not valid JSON, and jsonStr is
                // left null, so toString prints the code.
                return DebluringResult().apply {
                    this.code = code
                    this.msg = "DebluringResult(code = $code)"
                }
            }
        }
    }
}
