/*
 * Maps each CompressQuality to a format and quality and delegates to EncodeUtils.compressToBytes:
 * LOSSLESS becomes PNG, and the other levels become JPEG at 100, 95 or 90.
 */
@file:JvmName("EncodeUtilsKt")

package com.oplus.gallery.foundation.codec

import android.graphics.Bitmap

/**
 * 压缩
 * @param quality [CompressQuality] : 压缩的质量
 */
fun Bitmap.compressToBytes(quality: CompressQuality): ByteArray = when (quality) {
    // Android's PNG encoder ignores the quality setting, so the 100 passed here does not affect
    // the output.
    CompressQuality.LOSSLESS -> EncodeUtils.compressToBytes(
        this, Bitmap.CompressFormat.PNG,
        EncodeUtils.DEFAULT_JPEG_QUALITY
    )

    CompressQuality.HIGH_QUALITY -> EncodeUtils.compressToBytes(
        this, Bitmap.CompressFormat.JPEG,
        EncodeUtils.HIGH_JPEG_QUALITY
    )

    CompressQuality.MIDDLE_QUALITY -> EncodeUtils.compressToBytes(
        this, Bitmap.CompressFormat.JPEG,
        EncodeUtils.MIDDLE_JPEG_QUALITY
    )

    CompressQuality.LOW_QUALITY -> EncodeUtils.compressToBytes(
        this, Bitmap.CompressFormat.JPEG,
        EncodeUtils.LOW_JPEG_QUALITY
    )
}
