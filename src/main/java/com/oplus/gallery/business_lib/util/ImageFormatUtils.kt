/*
 * Decides whether an image is a temporary fast-capture file and, if so, of what kind. The answer
 * is one of the TYPE_TEMP codes, and TYPE_TEMP_INVALID is returned for anything that is not a
 * match. The decision rests on FastCaptureDetector results and on the file extension. Burst
 * (CShot) detection runs only for LocalImage items with a valid CShot id. The two path-based
 * checks differ in which detector flag they require, temporary tmp or temporary quick. Both return
 * TYPE_TEMP_INVALID when any exception is thrown.
 */
package com.oplus.gallery.business_lib.util

import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.FileExtensionUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic

/**
 * 各种图片格式的判断相关工具类
 */
object ImageFormatUtils {
    const val TYPE_QUICK = "_quick"
    /**
     * The nonzero type codes are distinct powers of two, and 0 means not a temporary file.
     */
    const val TYPE_TEMP_INVALID = 0
    const val TYPE_TEMP_COMMON = 1
    const val TYPE_TEMP_CSHOT = 2
    const val TYPE_TEMP_SUPER_RESOLUTION = 4
    const val TYPE_TEMP_SUPER_CLEAR = 8

    const val KEY_TEMP_BITMAP = "tempBitmap"

    const val KEY_QUICK_BITMAP = "quickBitmap"

    @JvmStatic
    fun checkTemporaryFileType(media: MediaObject?): Int {
        // Null or any non-LocalImage media is never treated as temporary.
        if (media !is LocalImage) {
            return TYPE_TEMP_INVALID
        }
        // The lambda runs only when the CShot id is valid, because && short-circuits. Otherwise
        // the detector is never built.
        val isCShot = DatabaseUtils.isCShotIdValid(media.cShotID) && {
            val detector = FastCaptureDetector(media.filePath, media.cShotID, media.fileSize, media.width, media.height, media.tagFlags)
            // detector() is called before the isFastCapture and isCShotBeingTaken queries read its
            // results.
            detector.detector()
            detector.isFastCapture() && detector.isCShotBeingTaken(ContextGetter.context)
        }.invoke()

        // A burst still being taken takes precedence. All other cases are delegated to
        // FastCaptureUtils.
        return if (isCShot) {
            TYPE_TEMP_CSHOT
        } else {
            FastCaptureUtils.getFastCaptureTemporaryFileType(media.filePath, media.cShotID, media.width, media.height)
        }
    }

    /**
     * 检查临时图片类型
     *
     * @param imagePath 图片路径
     * @return TYPE_TEMP_COMMON, TYPE_TEMP_SUPER_RESOLUTION, TYPE_TEMP_SUPER_CLEAR or TYPE_TEMP_INVALID
     */
    @JvmStatic
    fun checkTemporaryImageFormat(imagePath: String): Int {
        if (TextUtils.isEmpty(imagePath)) {
            return TYPE_TEMP_INVALID
        }
        try {
            // The path must contain "/IMG" after its first character. "IMG_1.jpg" (-1) and
            // "/IMG_1.jpg" (0) fail, while "/sdcard/IMG_1.jpg" passes.
            if (imagePath.lastIndexOf("/IMG") <= 0) return TYPE_TEMP_INVALID
            val fastCaptureDetector = FastCaptureDetector(imagePath).detector()
            if (!fastCaptureDetector.isTemporaryTmp) {
                return TYPE_TEMP_INVALID
            }
            // Order matters. Super resolution counts only for jpg, and super clear for jpg or
            // heif. A super-resolution heif therefore falls through to the later branches, and any
            // other jpg, heif or dng becomes COMMON.
            return when {
                fastCaptureDetector.isSuperResolution && FileExtensionUtils.isJpg(imagePath) -> TYPE_TEMP_SUPER_RESOLUTION
                fastCaptureDetector.isSuperClear &&
                    (FileExtensionUtils.isJpg(imagePath) || FileExtensionUtils.isHeif(imagePath)) -> TYPE_TEMP_SUPER_CLEAR
                FileExtensionUtils.isJpg(imagePath) || FileExtensionUtils.isHeif(imagePath) ||
                    FileExtensionUtils.isDng(imagePath) -> TYPE_TEMP_COMMON
                else -> TYPE_TEMP_INVALID
            }
        } catch (e: Throwable) {
            // Any Throwable is logged and the method falls through to TYPE_TEMP_INVALID below.
            GLog.e("ImageFormatUtils", "checkTemporaryImageFormat, failed! error=", e)
        }
        return TYPE_TEMP_INVALID
    }

    @JvmStatic
    fun checkTemporaryQuickImageFormat(imagePath: String, tagFlags: Int): Int {
        if (TextUtils.isEmpty(imagePath)) {
            return TYPE_TEMP_INVALID
        }
        try {
            // Here the detector is built before the path check, with zero id, size and dimensions
            // and only the given tagFlags.
            val fastCaptureDetector = FastCaptureDetector(imagePath, 0L, 0L, 0, 0, tagFlags).detector()
            if (imagePath.lastIndexOf("/IMG") <= 0) return TYPE_TEMP_INVALID
            return when {
                // This method requires the temporary quick flag instead of the temporary tmp flag.
                // The extension rules after it are the same as in checkTemporaryImageFormat.
                !fastCaptureDetector.isTemporaryQuick -> {
                    TYPE_TEMP_INVALID
                }

                fastCaptureDetector.isSuperResolution && FileExtensionUtils.isJpg(imagePath) -> {
                    TYPE_TEMP_SUPER_RESOLUTION
                }

                fastCaptureDetector.isSuperClear &&
                    (FileExtensionUtils.isJpg(imagePath) || FileExtensionUtils.isHeif(imagePath)) -> {
                    TYPE_TEMP_SUPER_CLEAR
                }

                FileExtensionUtils.isJpg(imagePath) || FileExtensionUtils.isHeif(imagePath) ||
                    FileExtensionUtils.isDng(imagePath) -> {
                    TYPE_TEMP_COMMON
                }

                else -> {
                    TYPE_TEMP_INVALID
                }
            }
        } catch (e: Throwable) {
            GLog.e("ImageFormatUtils", "checkTemporaryQuickImageFormat, failed! error=", e)
        }
        return TYPE_TEMP_INVALID
    }
}
