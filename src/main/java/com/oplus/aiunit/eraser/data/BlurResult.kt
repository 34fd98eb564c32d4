/*
 * Parses a blur reply from JSON text into a mutable holder of code, specificCode, msg and the raw
 * text, and toString returns that text when present. fromJson never throws: a parse error gives an
 * instance that carries the caller's code.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class BlurResult {
    var code = -1
    var msg: String? = null
    var bitmap: Bitmap? = null

    var specificCode: Int = -1

    var jsonStr: String? = null

    override fun toString(): String {
        return jsonStr ?: "BlurResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): BlurResult {
            try {
                AILog.d("BlurResult", "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                // The JSON's own code is used here rather than the parameter it shadows, and a
                // missing field gives -1.
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                return BlurResult().apply {
                    this.code = code
                    this.specificCode = specificCode
                    this.msg = msg
                    this.jsonStr = jsonStr
                }
            } catch (exception: Exception) {
                AILog.e("BlurResult", "fromJson err. ${exception.message}")
                return BlurResult().apply {
                    // The code parameter is used only on this path, where the text was not valid
                    // JSON, and jsonStr stays null.
                    this.code = code
                    this.msg = "BlurResult(code = $code)"
                }
            }
        }
    }
}
