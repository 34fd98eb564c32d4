/*
 * Encodes a Bitmap into a byte array in the chosen format and quality, and holds the JPEG quality
 * levels that the CompressQuality extension maps to.
 */
package com.oplus.gallery.foundation.codec

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * 编码的辅助类
 */
object EncodeUtils {
    const val DEFAULT_JPEG_QUALITY: Int = 100
    const val HIGH_JPEG_QUALITY: Int = 100
    const val MIDDLE_JPEG_QUALITY: Int = 95
    const val LOW_JPEG_QUALITY: Int = 90

    /**
     * 将bitmap压缩成cf的格式
     * @param bitmap 源码
     * @param cf 编码的格式
     * @param quality 压缩的质量
     * @return [ByteArray]
     */
    @JvmStatic
    fun compressToBytes(bitmap: Bitmap, cf: Bitmap.CompressFormat, quality: Int): ByteArray {
        // A quality outside 0..100, such as 101 or -1, returns an empty array and never calls
        // compress.
        if (quality !in 0..100) {
            return ByteArray(0)
        }
        // The 64 KiB starting size is only the initial capacity; the stream grows for larger
        // output.
        val stream = ByteArrayOutputStream(64 * 1024)
        bitmap.compress(cf, quality, stream)
        return stream.toByteArray()
    }
}
