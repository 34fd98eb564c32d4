/*
 * Holds one timeline album rule: an album path, the lowest first API level at which it applies,
 * and a media type bit mask; equality and hashing use all three fields.
 */
package com.oplus.gallery.business_lib.model.config.allowlist

data class Note(
    val album: String,
    val firstApiLevel: Int,
    val mediaType: Int,
) {
    override fun hashCode(): Int {
        var result = album.hashCode()
        result = 31 * result + firstApiLevel.hashCode()
        result = 31 * result + mediaType.hashCode()
        return result
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Note) return false
        if (album != other.album) return false
        if (firstApiLevel != other.firstApiLevel) return false
        return mediaType == other.mediaType
    }
}
