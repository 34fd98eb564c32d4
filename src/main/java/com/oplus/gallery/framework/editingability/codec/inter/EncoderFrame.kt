/*
 * Holds input for encoding as a stream, kept in the field named bitmap, or as a byte array;
 * equality and hashing compare the array by content.
 */
package com.oplus.gallery.framework.editingability.codec.inter

import java.io.InputStream
import java.util.Arrays

data class EncoderFrame(
    var bitmap: InputStream? = null,
    var byteArray: ByteArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncoderFrame

        if (bitmap != other.bitmap) return false
        if (byteArray != null) {
            if (other.byteArray == null) return false
            if (!byteArray.contentEquals(other.byteArray)) return false
        } else if (other.byteArray != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bitmap?.hashCode() ?: 0
        // An empty array hashes to 1 and a null one to 0, so the two stay apart.
        result = 31 * result + (byteArray?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EncoderFrame(bitmap=$bitmap, byteArray=${Arrays.toString(byteArray)}" +
            ")"
    }
}
