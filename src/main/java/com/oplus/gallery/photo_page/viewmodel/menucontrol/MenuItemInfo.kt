package com.oplus.gallery.photo_page.viewmodel.menucontrol

/**
 * menu item info wrapper.
 */
data class MenuItemInfo(
    val action: Int,
    val supportOperation: Long,
    val isCheckable: Boolean,
    val shouldShowNewTip: Boolean,
    val isNeverUsedByUser: Boolean
)
