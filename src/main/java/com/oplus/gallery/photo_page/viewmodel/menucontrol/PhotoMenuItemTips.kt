/*
 * A closed set of tips a menu item can carry: none, an icon of a given type, a number, or text
 * with an order, a resource and callbacks that default to no-ops.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

sealed class PhotoMenuItemTips {
    object ItemTipsNone : PhotoMenuItemTips()

    data class ItemIconTips(val type: IconTipType) : PhotoMenuItemTips()

    data class ItemTipsNumber(val number: Int) : PhotoMenuItemTips()

    data class ItemTipsText(
        val order: Int,

        val textRes: Int,

        val onShow: () -> Unit = {},

        val onDismiss: () -> Unit = {},

        val onCloseIconClick: () -> Unit = {}
    ) : PhotoMenuItemTips()
}
