package com.oplus.gallery.foundation.guide

/**
 * A guide shown to the user, e.g. "PHOTO_SORT"; [firstEnterGallery] tells whether the gallery is entered for the first time.
 */
data class GuideEvent(
    val name: String,
    val firstEnterGallery: Boolean
)
