/*
 * Runs color fixing on a blend bitmap and an inpaint bitmap through one shared ColorFixDetector
 * built on the inpaint context. It then pulls the output bitmap out of the detector's JSON reply,
 * and falls back to the blend bitmap on any failure.
 */
package com.oplus.meowaigc.client

import android.graphics.Bitmap
import com.oplus.meowaigc.ErrorCode
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.detect.ColorFixDetector
import java.util.UUID
import org.json.JSONObject

object ColorFixClient {
    private val detector = ColorFixDetector(InpaintClient.inpaintContext)

    @JvmStatic
    fun fromJson(jsonObject: JSONObject): Bitmap? {
        try {
            PluginLog.d("ColorFixClient", jsonObject.toString())
            // Only a code equal to kErrorNone counts as success; a missing code defaults to -1, so
            // the method returns null.
            return if (jsonObject.optInt("code", -1) == ErrorCode.kErrorNone.value()) {
                // remove takes the bitmap out of the object and returns it. A missing or
                // non-Bitmap value throws, and the catch below turns that into null.
                jsonObject.remove("result") as Bitmap
            } else null
        } catch (e: Exception) {
            PluginLog.e("ColorFixClient", "fromJson err. ${e.message}")
        }
        return null
    }

    @JvmStatic
    fun process(
        blendBitmap: Bitmap,
        inpaintBitmap: Bitmap,
    ): Bitmap {
        try {
            // A fresh random id is passed to the detector with each call.
            val uuid = UUID.randomUUID().toString()
            val out = fromJson(
                detector.process(
                    uuid,
                    blendBitmap,
                    inpaintBitmap,
                )
            )
            if (out != null) {
                return out
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Callers always get a bitmap back; on null output or any exception it is the unchanged
        // blendBitmap.
        return blendBitmap
    }

}
