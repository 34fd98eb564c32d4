/*
 * Builds a passerby recognition result from a JSON string and the Bitmap it belongs to.
 * fromJsonObject parses the string, copies the "passerById" and "passerByInfo" arrays into
 * IntArrays and attaches the bitmap. Any parse or cast failure is logged and yields null rather
 * than a partial object.
 */
package com.oplus.meowaigc.data

import android.graphics.Bitmap
import com.oplus.meowaigc.PluginLog
import org.json.JSONObject

class PasserbyRecognitionResult {
    var passerById: IntArray? = null
    var passerByInfo: IntArray? = null

    companion object {
        @JvmStatic
        fun fromJsonObject(bitmap: Bitmap, jsonStr: String): PasserbyRecognitionResult? {
            try {
                PluginLog.d("PasserbyRecognitionResult", "jsonStr = $jsonStr")
                val retObject = JSONObject(jsonStr)
                val passerById = retObject.optJSONArray("passerById")
                val passerByInfo = retObject.optJSONArray("passerByInfo")
                val value = PasserbyRecognitionResult()
                // A missing key leaves the field null. Each element must already be an Int, so an
                // element parsed as Long, Double or String makes the cast throw and the whole call
                // return null.
                value.passerById = passerById
                    ?.let { json ->
                        (0 until json.length()).map { json[it] as Int }
                    }?.toIntArray()
                value.passerByInfo = passerByInfo
                    ?.let { json ->
                        (0 until json.length()).map { json[it] as Int }
                    }?.toIntArray()
                value.bitmap = bitmap
                return value
            } catch (e: Exception) {
                PluginLog.e(
                    "PasserbyRecognitionResult",
                    StringBuilder("fromJson err. ").append(e.message).toString()
                )
            }
            // Reached only after an exception, because success returns inside the try.
            return null
        }
    }

    var bitmap: Bitmap? = null
}
