/*
 * Immutable snapshot emitted by the view model and read by the fragment.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

data class CustomPictureManagerViewData(
    val mode: Int,
    val recommendCount: Int,
    val customCount: Int,
)
