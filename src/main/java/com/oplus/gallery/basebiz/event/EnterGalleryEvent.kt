package com.oplus.gallery.basebiz.event

/**
 * @property firstEnterGallery Whether enter gallery for the first time.
 *
 */
data class EnterGalleryEvent(
    val firstEnterGallery: Boolean
)
