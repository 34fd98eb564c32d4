/*
 * Holds an old and a new focus hint; either may be null.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

data class DiffedPhotoFocusHint(
    val oldPhotoFocusHint: PhotoFocusHint? = null,
    val newPhotoFocusHint: PhotoFocusHint? = null,
)
