/*
 * Describes one image buffer read by Gson, holding its bytes with width, height, version, offset
 * and length. Equality and hashing cover all six fields and treat the byte array by content, so
 * buffers holding the same bytes compare equal.
 */
package com.oplus.gallery.portraitblur.file

import com.google.gson.annotations.SerializedName

open class CameraImageData {
    @SerializedName("data")
    var data: ByteArray? = null
    @SerializedName("width")
    var width: Int? = 0
    @SerializedName("height")
    var height: Int? = 0
    @SerializedName("version")
    var version: Float? = 0.0f
    @SerializedName("offset")
    var offset: Int? = 0
    @SerializedName("length")
    var length: Int? = 0

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (javaClass != other?.javaClass)
            return false
        other as CameraImageData
        if (width != other.width)
            return false
        if (height != other.height)
            return false
        if (version != other.version)
            return false
        if (offset != other.offset)
            return false
        if (length != other.length)
            return false
        // Null data only matches null data, and non-null data must match byte for byte.
        data?.let {
            other.data ?: return false
            if (!it.contentEquals(other.data))
                return false
        } ?: let {
            if (other.data != null)
                return false
        }

        return true
    }

    /**
     * Adds each field with multiplier 31, using 0 for nulls and a content hash for data to match
     * equals.
     */
    override fun hashCode(): Int {
        var result = width ?: 0
        result = 31 * result + (height ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (offset ?: 0)
        result = 31 * result + (length ?: 0)
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }
}
