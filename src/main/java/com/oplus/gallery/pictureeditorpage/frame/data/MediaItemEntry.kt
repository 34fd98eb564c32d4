/*
 * Immutable value of a media item's capture time, type and tag flags, all defaulting to zero.
 */
package com.oplus.gallery.pictureeditorpage.frame.data

data class MediaItemEntry(
    val dateTakenInMs: Long = 0L,
    val mediaType: Int = 0,
    val tagFlags: Int = 0
)
