/*
 * Wraps an image quality enhancement reply: fromJson parses code, specificCode and msg out of the
 * JSON text and keeps that text for toString. fromJson does not set bitmap.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class ImageQualityEnhancementResult {
    var code = -1
    var msg: String? = null
    var bitmap: Bitmap? = null

    var specificCode: Int = -1

    var jsonStr: String? = null

    override fun toString(): String {
        return jsonStr ?: "ImageQualityEnhancementResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): ImageQualityEnhancementResult {
            try {
                AILog.d("ImageQualityEnhancementResult", "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                // A reply that lacks code or specificCode gives -1 for that field, and the code
                // parameter is ignored on this path.
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                return ImageQualityEnhancementResult().apply {
                    this.code = code
                    this.specificCode = specificCode
                    this.msg = msg
                    this.jsonStr = jsonStr
                }
            } catch (exception: Exception) {
                AILog.e("ImageQualityEnhancementResult", "fromJson err. ${exception.message}")
                // For unparseable text, e.g. code 5 with truncated JSON, the result has code 5,
                // msg "ImageQualityEnhancementResult(code = 5)", specificCode -1 and a null
                // jsonStr.
                return ImageQualityEnhancementResult().apply {
                    this.code = code
                    this.msg = "ImageQualityEnhancementResult(code = $code)"
                }
            }
        }
    }
}
