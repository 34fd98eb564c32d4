/*
 * Helpers that decode bitmaps and read typed values from string maps. Parse errors are logged, and
 * the helpers fall back to a default or null instead of throwing.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Base64

private const val TAG = "AiIDPhotoUtils"

const val KB = 1024L

/**
 * Empty input returns null without decoding; BitmapFactory also yields null for bytes it cannot
 * decode.
 */
internal fun byteArray2Bitmap(bytes: ByteArray) =
    if (bytes.isNotEmpty()) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null

internal fun Bitmap?.isBitmapInvalid() = this == null || this.isRecycled

internal fun Map<String, String>.getInt(key: String, defaultValue: Int): Int {
    return try {
        // A missing key gives defaultValue, and so does a malformed value such as "1.5", after it
        // is logged.
        this[key]?.toInt() ?: defaultValue
    } catch (e: NumberFormatException) {
        GLog.e(TAG, "[Map.getInt] $key error: e=$e")
        defaultValue
    }
}

internal fun Map<String, String>.getBitmap(key: String): Bitmap? {
    return try {
        this[key]?.let { base64 ->
            val bytes = Base64.getDecoder().decode(base64)
            byteArray2Bitmap(bytes)
        }
    } catch (e: Exception) {
        GLog.e(TAG, "[Map.getBitmap] $key error: e=$e")
        null
    }
}

internal fun Map<String, String>.getFloat(key: String): Float {
    return try {
        // Both missing and unparsable values fall back to 1f.
        this[key]?.toFloat() ?: 1f
    } catch (e: Exception) {
        GLog.e(TAG, "[getFloat] $key error: e=$e")
        1f
    }
}

internal fun Map<String, String>.getIntArray(key: String): IntArray? {
    return try {
        // Values are comma-separated, e.g. "3,4,5" gives [3, 4, 5]. A single bad item such as "
        // 4", or an empty value, makes the whole result null.
        this[key]?.split(",")?.map { it.toInt() }?.toIntArray()
    } catch (e: Exception) {
        GLog.e(TAG, "[getIntArray.getIntArray] $key error: e=$e")
        null
    }
}

internal fun Map<String, String>.getFloatArray(key: String): FloatArray? {
    return try {
        this[key]?.split(",")?.map { it.toFloat() }?.toFloatArray()
    } catch (e: Exception) {
        GLog.e(TAG, "[getIntArray.getFloatArray] $key error: e=$e")
        null
    }
}
