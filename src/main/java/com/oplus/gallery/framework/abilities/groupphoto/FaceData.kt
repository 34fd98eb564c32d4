/*
 * Pairs a face rectangle with raw image bytes. equals and hashCode compare the array's contents
 * rather than its identity, so two instances with an equal rect and identical bytes are equal and
 * hash the same.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.Rect

data class FaceData(val rect: Rect, val data: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceData

        if (rect != other.rect) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rect.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }
}
