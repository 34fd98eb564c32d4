/*
 * Turns the camera's user-comment EXIF text into an integer tag-flag value, or INVALID (-1) when
 * none can be read. getImageTagFlag first asks the platform ExifInterface for the comment. If it
 * has none, OplusExifInterface rereads the comment from the descriptor in sandbox mode, or from
 * the path otherwise. parseTagFlags then tries a prefix match via findPrefix and checkTagFlags,
 * and falls back to JSON only when no prefix matches.
 */
package com.oplus.gallery.foundation.exif.utils

import android.media.ExifInterface
import android.system.Os
import android.system.OsConstants
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.FileDescriptor
import java.io.FileInputStream

private const val TAG = "ExifTagParser"
private const val OPLUS_TAG = "oplustag"
private const val CAMERA_MASK = 0x800000

object ExifTagParser {
    const val INVALID = -1

    /**
     *解析ExifInterface拍摄参数标识
     * @return 返回标识信息的值。-1表示无值。
     */
    @JvmStatic
    fun getImageTagFlag(exifInterface: ExifInterface, fd: FileDescriptor?, path: String?, tagflagsPrefixes: Array<String>): Int {
        // A non-null comment here is parsed at once and the OplusExifInterface fallback is
        // skipped.
        val cameraTagFlag = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT)
        return if (cameraTagFlag != null) {
            parseTagFlags(cameraTagFlag, tagflagsPrefixes)
        } else {
            var userComment: String? = null
            try {
                // In sandbox mode only the descriptor is read and the path is ignored; with a null
                // fd the comment stays null and the result is INVALID.
                if (SandBoxUtils.isSandboxMode) {
                    fd?.let {
                        // Rewinds to offset 0 so the EXIF reader starts at the file header
                        // wherever the descriptor's offset was left.
                        Os.lseek(fd, 0L, OsConstants.SEEK_SET)
                        // 流不关闭，避免关闭调用方传入的文件描述符
                        val inputStream = BufferedInputStream(FileInputStream(fd))
                        val oplusExifInterface = OplusExifInterface().apply {
                            readExif(inputStream)
                        }
                        userComment = oplusExifInterface.getTag(OplusExifInterface.TAG_USER_COMMENT)?.valueAsString
                    }
                } else if (path != null) {
                    val oplusExifInterface = OplusExifInterface().apply {
                        readExif(path)
                    }
                    userComment = oplusExifInterface.getTag(OplusExifInterface.TAG_USER_COMMENT)?.valueAsString
                }
            } catch (e: Throwable) {
                GLog.w(TAG, "getUserCommentByOplusExifInterface, e:", e)
            }

            userComment?.let {
                parseTagFlags(it, tagflagsPrefixes)
            } ?: INVALID
        }
    }

    /**
     * 将TAG_USER_COMMENT信息中的标识符转化为数值
     *
     * @return 数值格式的标识信息
     */
    @JvmStatic
    fun parseTagFlags(exifTagValue: String?, tagFlagsPrefixes: Array<String>): Int {
        if (exifTagValue.isNullOrEmpty()) {
            return INVALID
        }
        // step1. 前缀格式
        val tagFlagPrefix = findPrefix(exifTagValue, tagFlagsPrefixes)
        // Once a prefix matches, only the text after it decides the result: a failed number
        // returns INVALID without trying JSON, and the value is not masked.
        if (tagFlagPrefix != null) {
            val exifTagWithoutPrefix = exifTagValue.substring(tagFlagPrefix.length)
            return checkTagFlags(exifTagWithoutPrefix) ?: run {
                GLog.w(TAG, 3) { "parseTagFlags failed exifTagValue:$exifTagValue return INVALID!" }
                INVALID
            }
        }
        // step2. Json格式
        val tagFlags = try {
            val jsonObj = JSONObject(exifTagValue)
            if (jsonObj.has(OPLUS_TAG)) {
                jsonObj.get(OPLUS_TAG).toString().toIntOrNull()
            } else {
                GLog.w(TAG, 3) { "<parseTagFlags> json has no key: $OPLUS_TAG" }
                null
            }
        } catch (e: Throwable) {
            GLog.e(TAG, 3) { "<parseTagFlags> parse json failed" }
            null
        }
        GLog.d(TAG, 5) { "<parseTagFlags> jsonTagFlags=$tagFlags" }
        // Negative or unparsable values give INVALID; otherwise only the bits set in CAMERA_MASK
        // are kept, so a value of 0 yields 0.
        return tagFlags?.takeIf { it >= 0 }?.let { it and CAMERA_MASK } ?: INVALID
    }

    /**
     * Keeps the leading run of digits, e.g. "12abc" gives 12. Empty text gives null, and so do
     * digits that overflow an Int, such as "99999999999". When the first character is not a digit,
     * the whole string goes to toInt, so "-7" gives -7 and "x1" gives null.
     */
    @VisibleForTesting
    fun checkTagFlags(exifTagWithoutPrefix: String): Int? {
        var tagFlags = exifTagWithoutPrefix
        if (TextUtils.isEmpty(tagFlags)) return null

        tagFlags = tagFlags.let {
            val digitalIndex = it.indexOfFirst { ch -> !Character.isDigit(ch) }
            if (digitalIndex > 0) {
                it.substring(0, digitalIndex)
            } else {
                it
            }
        }
        return try {
            tagFlags.toInt()
        } catch (e: NumberFormatException) {
            GLog.w(TAG, "subTagFlags failed! tagFlags: $tagFlags error: $e")
            null
        }
    }

    /**
     * Compares case-insensitively and returns the first matching prefix in array order, spelled as
     * in the array; an empty array returns null.
     */
    @VisibleForTesting
    @Suppress("LoopWithTooManyJumpStatements")
    fun findPrefix(exifTagValue: String, tagflagsPrefixes: Array<String>): String? {
        if (tagflagsPrefixes.isEmpty()) return null
        val exifTagValueLowerCase = exifTagValue.lowercase()
        tagflagsPrefixes.forEach { tagflagsPrefix ->
            val tagflagsPrefixLowerCase = tagflagsPrefix.lowercase()
            if (exifTagValueLowerCase.startsWith(tagflagsPrefixLowerCase)) {
                return tagflagsPrefix
            }
        }
        return null
    }
}
