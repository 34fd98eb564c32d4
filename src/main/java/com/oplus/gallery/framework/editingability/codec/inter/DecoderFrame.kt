/*
 * Carries one decoded result as an optional bitmap, texture id or byte array; equals and hashCode
 * are written out so that byte arrays count by content, not identity.
 */
package com.oplus.gallery.framework.editingability.codec.inter

import android.graphics.Bitmap
import java.util.Arrays

data class DecoderFrame(
    val bitmap: Bitmap? = null,
    val textureId: Int? = null,
    val byteArray: ByteArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DecoderFrame

        if (bitmap != other.bitmap) return false
        if (textureId != other.textureId) return false
        // A null array equals only another null array, and non-null arrays must match element by
        // element.
        if (byteArray != null) {
            if (other.byteArray == null) return false
            if (!byteArray.contentEquals(other.byteArray)) return false
        } else if (other.byteArray != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: no bitmap, texture id 5 and no bytes give 0, then 5, then 155.
        var result = bitmap?.hashCode() ?: 0
        result = 31 * result + (textureId ?: 0)
        result = 31 * result + (byteArray?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String = "DecoderFrame(bitmap=$bitmap" +
        ", textureId=$textureId" +
        ", byteArray=${Arrays.toString(byteArray)}" +
        ")"
}
