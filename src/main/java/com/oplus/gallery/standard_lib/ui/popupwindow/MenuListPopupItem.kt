/*
 * Holds one popup menu row: title resource id, red-dot flag and enabled flag.
 */
package com.oplus.gallery.standard_lib.ui.popupwindow

data class MenuListPopupItem(
    val titleId: Int,
    val isRedDotVisible: Boolean = false,
    val isEnabled: Boolean = true
)
