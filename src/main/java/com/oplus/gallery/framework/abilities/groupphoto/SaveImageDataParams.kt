/*
 * Carries the main bitmap and the two optional sub-image byte arrays used when saving, with
 * equality based on array contents rather than array identity.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Bitmap

/**
 * 保存图片时使用的主图及子图数据
 */
data class SaveImageDataParams(
    val srcMainImage: Bitmap,
    val srcLegacySubImage: ByteArray?,
    val srcCompatSubImage: ByteArray?
) {
    // 字节数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SaveImageDataParams

        if (srcMainImage != other.srcMainImage) return false
        // A null array equals only another null; two non-null arrays match when their bytes match,
        // e.g. two separately allocated [1, 2] arrays are equal.
        if (srcLegacySubImage != null) {
            if (other.srcLegacySubImage == null) return false
            if (!srcLegacySubImage.contentEquals(other.srcLegacySubImage)) return false
        } else if (other.srcLegacySubImage != null) return false
        if (srcCompatSubImage != null) {
            if (other.srcCompatSubImage == null) return false
            if (!srcCompatSubImage.contentEquals(other.srcCompatSubImage)) return false
        } else if (other.srcCompatSubImage != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = srcMainImage.hashCode()
        // A null array adds 0, and contentHashCode keeps hashes consistent with the content-based
        // equals.
        result = 31 * result + (srcLegacySubImage?.contentHashCode() ?: 0)
        result = 31 * result + (srcCompatSubImage?.contentHashCode() ?: 0)
        return result
    }
}
