/*
 * Turns a de-reflection JSON reply into a result holder and, on success, also decodes an embedded
 * Base64 mask into an ALPHA_8 bitmap. The mask text is taken out of the stored JSON and replaced
 * by a boolean maskBitmap flag, so jsonStr and toString stay small. Parse failures fall back to an
 * instance that holds only the caller's code.
 */
package com.oplus.aiunit.eraser.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONObject

class DeReflectionResult {
    var code = -1
    var msg: String? = null
    var bitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var specificCode: Int = -1

    var jsonStr: String? = null

    override fun toString(): String {
        return jsonStr ?: "DeReflectionResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): DeReflectionResult {
            try {
                // Logs only the length of the reply, not its content.
                AILog.d("DeReflectionResult", "jsonStr = ${jsonStr.length}")
                val jsonObject = JSONObject(jsonStr)
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                var maskBitmap: Bitmap? = null
                // The mask is looked for only when the reply's code is 0; any other code leaves
                // maskBitmap null and the JSON unchanged.
                if (code == 0) {
                    try {
                        // The mask image is taken out of the JSON and replaced by a presence flag
                        val maskImageBase64Str = jsonObject.remove("imgMask")?.toString()
                        AILog.d("DeReflectionResult", "maskImageBase64Str = ${maskImageBase64Str.isNullOrEmpty()}")
                        // For example, a reply with code 0 and a non-empty imgMask is stored with
                        // maskBitmap true and no imgMask key.
                        jsonObject.put("maskBitmap", !maskImageBase64Str.isNullOrEmpty())
                        if (maskImageBase64Str != null) {
                            val maskBytes = Base64.decode(maskImageBase64Str, Base64.NO_WRAP)
                            maskBytes?.let {
                                val options = BitmapFactory.Options().apply {
                                    inPreferredConfig = Bitmap.Config.ALPHA_8
                                }
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image, and maskBitmap then stays null.
                                maskBitmap = BitmapFactory.decodeByteArray(it, 0, it.size, options)
                                AILog.d("DeReflectionResult", "maskBitmap = ${maskBitmap?.width},${maskBitmap?.height},${maskBitmap?.config?.name}")
                            }
                        }
                    } catch (e: Exception) {
                        // Mask errors are caught here, so the result below is still built from
                        // code, specificCode and msg.
                        AILog.e("DeReflectionResult", "maskBitmap base64ToBytes err. ${e.message}")
                    }
                }
                return DeReflectionResult().apply {
                    this.code = code
                    this.specificCode = specificCode
                    this.msg = msg
                    this.jsonStr = jsonObject.toString()
                    this.maskBitmap = maskBitmap
                }
            } catch (exception: Exception) {
                AILog.e("DeReflectionResult", "fromJson err. ${exception.message}")
                return DeReflectionResult().apply {
                    this.code = code
                    this.msg = "DeReflectionResult(code = $code)"
                }
            }
        }
    }
}
