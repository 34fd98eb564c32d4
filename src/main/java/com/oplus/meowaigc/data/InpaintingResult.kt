/*
 * Turns a JSON response into an inpainting result that holds a status code, a specific code, a
 * message and an output Bitmap. fromJson reads both codes first. Only when code equals kErrorNone
 * does it read msg and img. On any other code, or on any exception, it returns a result that keeps
 * the codes read so far, with a generated message and no image.
 */
package com.oplus.meowaigc.data

import android.graphics.Bitmap
import com.oplus.meowaigc.ErrorCode
import com.oplus.meowaigc.PluginLog
import org.json.JSONObject

class InpaintingResult {
    var code = -1
    var msg: String? = null
    var specificCode = -1
    var img: Bitmap? = null

    companion object {
        @JvmStatic
        fun fromJson(jsonObject: JSONObject): InpaintingResult {
            // These are declared outside the try so the fallback below still reports codes parsed
            // before a failure.
            var code = -1
            var specificCode = -1
            try {
                code = jsonObject.optInt("code", code)
                specificCode = jsonObject.optInt("specificCode", specificCode)
                if (code == ErrorCode.kErrorNone.value()) {
                    val msg = jsonObject.optString("msg")
                    // img must hold a Bitmap object placed into the JSONObject. If it is missing
                    // or of another type, the cast throws, so a success code with a bad img still
                    // returns that code but with a null img.
                    val bitmap = jsonObject.opt("img") as Bitmap

                    return InpaintingResult().apply {
                        this.code = code
                        this.msg = msg
                        this.specificCode = specificCode
                        this.img = bitmap
                    }
                }
            } catch (e: Exception) {
                PluginLog.e(
                    "InpaintingResult",
                    StringBuilder("fromJson err. ").append(e.message).toString()
                )
            }
            // Fallback result: msg describes the code, for example "InpaintingResult(code = -1)"
            // when "code" is absent.
            return InpaintingResult().apply {
                this.code = code
                this.specificCode = specificCode
                this.msg = "InpaintingResult(code = $code)"
            }
        }
    }
    /**
     * Width, height and config print as null when img is null.
     */
    override fun toString() = StringBuilder("{code = ").append(code)
        .append(" , specificCode = ")
        .append(specificCode)
        .append(" , msg = ")
        .append(msg)
        .append(", img = ")
        .append(img?.width)
        .append(", ")
        .append(img?.height)
        .append(", ")
        .append(img?.config)
        .toString()


}
