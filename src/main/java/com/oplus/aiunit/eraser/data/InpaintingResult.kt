/*
 * Parses an inpainting reply's code, specificCode and msg from JSON into a holder whose img bitmap
 * fromJson never sets. Unlike the other results, it keeps no raw JSON text.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class InpaintingResult {
    var code = -1
    var msg: String? = null

    var specificCode: Int = -1

    var img: Bitmap? = null

    override fun toString(): String {
        // toString builds its text from the fields on each call; with no img, the width, height
        // and config print as null.
        return "{code = $code , specificCode = $specificCode , msg = $msg, img = ${img?.width}, ${img?.height}, ${img?.config}"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): InpaintingResult {
            // Logging happens before parsing, so text that fails to parse is still logged in full.
            AILog.d("InpaintingResult", "jsonStr = $jsonStr")
            try {
                val jsonObject = JSONObject(jsonStr)
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                return InpaintingResult().apply {
                    this.code = code
                    this.msg = msg
                    this.specificCode = specificCode
                }
            } catch (exception: Exception) {
                AILog.e("InpaintingResult", "fromJson err. ${exception.message}")
                return InpaintingResult().apply {
                    this.code = code
                    this.msg = "InpaintingResult(code = $code)"
                }
            }
        }
    }
}
