/*
 * Converts images between Bitmap objects, Base64 text and files in app storage, and turns
 * single-channel ALPHA_8 masks into ARGB_8888 bitmaps. The Base64 helpers use NO_WRAP and return
 * null after logging any failure. The alpha converters return the input bitmap untouched when it
 * is not ALPHA_8. The save helpers return early on a null context and overwrite any file with the
 * same name; their errors are logged, never thrown.
 */
package com.oplus.meowaigc.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import com.oplus.meowaigc.PluginLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.IntBuffer
import kotlin.jvm.JvmStatic

object ImageUtil {
    private const val TAG = "ImageUtil"

    @JvmStatic
    fun base64ToBytes(base64Str: String): ByteArray? {
        // A malformed Base64 string makes decode throw; that error is caught and logged, and null
        // is returned instead.
        val bytes = try {
            Base64.decode(base64Str, Base64.NO_WRAP)
        } catch (e: Exception) {
            PluginLog.e(TAG, "base64ToBytes err. ${e.message}")
            null
        }
        return bytes
    }

    @JvmStatic
    fun bitmapToBase64(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int = 100
    ): String? {
        return try {
            // The PNG or JPEG bytes are built in memory, then encoded with NO_WRAP, so the string
            // has no line breaks.
            ByteArrayOutputStream().use { byteArrayOutputStream ->
                bitmap.compress(format, quality, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                Base64.encodeToString(byteArray, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            PluginLog.e(TAG, "bitmapToBase64 err. ${e.message}")
            null
        }
    }

    fun alpha8ToRGBA(origin: Bitmap): Bitmap {
        if (origin.config != Bitmap.Config.ALPHA_8) {
            return origin
        }
        // ALPHA_8 stores one byte per pixel, so a buffer of byteCount bytes holds the whole mask
        // for copyPixelsToBuffer.
        val byteBuffer = ByteBuffer.allocate(origin.byteCount)
        origin.copyPixelsToBuffer(byteBuffer)
        val bytes = byteBuffer.array()

        val colors = IntArray(bytes.size)
        var i = 0
        for (b in bytes) {
            // Masking with 0xFF turns a signed byte into 0..255. For example, byte -1 becomes 255,
            // giving opaque white, while 128 gives a half-transparent grey that has equal alpha
            // and colour.
            val v = b.toInt() and 0xFF
            colors[i] = Color.argb(v, v, v, v)
            i++
        }

        val bitmap = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        // There is one int colour per source byte, so the ints fill the new ARGB_8888 bitmap pixel
        // by pixel.
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(colors))
        return bitmap
    }

    fun alpha8ToRGBAForWhite(origin: Bitmap): Bitmap {
        if (origin.config == Bitmap.Config.ALPHA_8) {
            val byteBuffer = ByteBuffer.allocate(origin.byteCount)
            origin.copyPixelsToBuffer(byteBuffer)
            val bytes = byteBuffer.array()

            val bitmap = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
            val colors = IntArray(bytes.size)
            var i = 0
            for (b in bytes) {
                val byte = b.toInt()
                // This produces a hard mask: any nonzero byte, even 1, becomes opaque white, and
                // only 0 becomes fully transparent. The sign of the byte does not matter for a
                // zero test, so no 0xFF mask is needed here.
                if (byte != 0) {
                    colors[i] = 0xFFFFFFFF.toInt()
                } else {
                    colors[i] = 0
                }
                i++
            }

            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(colors))
            return bitmap
        } else {
            return origin
        }
    }

    fun saveBitmap(
        bitmap: Bitmap,
        filename: String,
        context: Context?,
        format: Bitmap.CompressFormat
    ) {
        if (context == null) {
            return
        }
        // Files are written under the app-specific external files directory.
        val saveDir = context.getExternalFilesDir(null)!!.absolutePath
        PluginLog.d(TAG, "Saving bitmap to $saveDir/$filename")
        val dir = File(saveDir)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                PluginLog.e(TAG, "Make dir failed")
                return
            }
        }
        val imagePath = File(dir, filename)
        // An existing file is deleted first, so the new content replaces it.
        if (imagePath.exists()) {
            imagePath.delete()
        }
        // Write failures are only logged; the caller gets no signal that saving failed.
        try {
            FileOutputStream(imagePath).use { os ->
                bitmap.compress(format, 100, os)
                os.flush()
            }
        } catch (e: Exception) {
            PluginLog.e(TAG, "saveBitmap failed: $e")
        }
    }

    fun saveByteFile(data: ByteArray, filename: String, context: Context?) {
        if (context == null) {
            return
        }
        val saveDir = context.getExternalFilesDir(null)!!.absolutePath
        PluginLog.d(TAG, "saveByteFile to $saveDir/$filename")
        val dir = File(saveDir)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                PluginLog.e(TAG, "Make dir failed")
                return
            }
        }
        val imagePath = File(dir, filename)
        if (imagePath.exists()) {
            imagePath.delete()
        }
        try {
            FileOutputStream(imagePath).use { os ->
                os.write(data)
                os.flush()
            }
        } catch (e: Exception) {
            PluginLog.e(TAG, "saveByteFile failed: $e")
        }
    }
}
