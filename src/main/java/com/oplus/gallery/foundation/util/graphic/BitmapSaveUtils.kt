/*
 * Saves a bitmap to a file. For Display P3 input it writes through native JPEG-R or ICC-tagged
 * compression; other color spaces use the platform Bitmap.compress. The single method checks its
 * inputs, tags or converts the bitmap's color space in place, and writes the file. On any failure
 * it deletes the file and throws FileNotFoundException. Any exception inside the write is caught,
 * logged and treated as a failure.
 */
package com.oplus.gallery.foundation.util.graphic

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.camera.jni.IccProfile
import com.oplus.gallery.addon.graphics.getHdrScale
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.file.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object BitmapSaveUtils {
    private const val TAG = "BitmapSaveUtils"

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun saveBitmap(
        bitmap: Bitmap?,
        colorSpace: ColorSpace?,
        file: File?,
        compressFormat: Bitmap.CompressFormat?,
        quality: Int
    ): File? {
        // Returns null without throwing when bitmap, file or format is missing. A null colorSpace
        // is allowed: it never equals Display P3, so it takes the generic branch.
        if (bitmap == null || file == null || compressFormat == null) {
            GLog.w(TAG, 3) { "saveBitmap, some param is error" }
            return null
        }
        val start = System.currentTimeMillis()
        val success = runCatching {
            val p3Colorspace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
            // The gainmap is only checked on Android U and later, so older releases always take
            // the plain ICC path for P3.
            val isGainMap =
                ApiLevelUtil.isAtLeastAndroidU() && (bitmap.gainmap != null)
            GLog.d(TAG, 3) {
                "saveBitmap. colorSpace: $colorSpace, displayP3 = $p3Colorspace, hasGainmap: $isGainMap"
            }
            // In both P3 branches compressFormat is ignored, because the native calls choose their
            // own output encoding.
            if (colorSpace == p3Colorspace) {
                if (isGainMap) {
                    BitmapUtils.trySetBitmapColorSpace(bitmap, colorSpace, "$TAG#saveBitmap")
                    val hdrScale =
                        if (ApiLevelUtil.isAtLeastAndroidU() && bitmap.gainmap != null) {
                            (bitmap.gainmap)!!.getHdrScale()
                        } else {
                            -1f
                        }
                    // This native call signals success by returning 0, while compressBitmapToFile
                    // below signals success by returning 1.
                    val labelFlag = IccProfile.compressBitmapToFileForJpegr(
                        bitmap,
                        quality,
                        hdrScale,
                        file.absolutePath
                    )
                    (labelFlag == 0).also {
                        GLog.d(TAG, 3) {
                            "saveBitmap:" +
                                    " compressBitmapToFileForJpegr, cost = ${System.currentTimeMillis() - start}"
                        }
                    }
                } else {
                    BitmapUtils.trySetBitmapColorSpace(bitmap, colorSpace, "$TAG#saveBitmap")
                    val success =
                        IccProfile.compressBitmapToFile(
                            bitmap,
                            quality,
                            file.absolutePath
                        ) == 1
                    success.also {
                        GLog.d(TAG, 3) {
                            "saveBitmap:" +
                                    " compressBitmapToFile, cost = ${System.currentTimeMillis() - start}"
                        }
                    }
                }
            } else {
                // When wide color gamut is on, the pixels are converted to colorSpace; otherwise
                // only the bitmap's color space tag is changed.
                if (ColorModelManager.isWideColorGamutOpen) {
                    ColorModelManager.convertBitmapColor(bitmap, colorSpace)
                } else {
                    BitmapUtils.trySetBitmapColorSpace(bitmap, colorSpace, "$TAG#saveBitmap")
                }
                // The block's result is the Boolean from compress, and use closes the stream even
                // if compress throws.
                FileOutputStream(file.file).use {
                    bitmap.compress(compressFormat, quality, it)
                }.also {
                    GLog.d(TAG, 3) {
                        "saveBitmap: origin compress, cost = ${System.currentTimeMillis() - start}"
                    }
                }
            }
        }.onFailure { exception ->
            GLog.w(TAG, "saveBitmap, onFailure", exception)
        }.getOrDefault(false)

        // Both a false result and a caught exception reach here, so the caller gets an exception
        // rather than null and no leftover file.
        if (!success) {
            GLog.e(TAG, 3) {
                "saveBitmap, Saving bitmap failed, " +
                        "delete pre-created file: $file"
            }
            // The existence and isFile checks keep a missing path or a directory from being
            // deleted. A failed delete is only logged, and the exception is still thrown.
            if (file.exists() && file.isFile) {
                if (!file.delete()) {
                    GLog.w(TAG, 3) { "saveBitmap, delete file failed!" }
                }
            }
            throw FileNotFoundException("saveBitmap, file is not exist!")
        }
        return file
    }
}
