/*
 * Turns a popup list click into the action of the sub-menu item at the same index, then closes the
 * popup window.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import com.garberex.appcompat.poplist.PopupListItem

/**
 * Handles sub-menu item click events
 */
internal class SubMenuItemClickHandler(
    private val decoration: PhotoTopMenuDecoration,
    private val subMenu: PhotoSubMenuCreator.SubMenu
) : Function2<Int, PopupListItem, Unit> {
    override fun invoke(index: Int, item: PopupListItem) {
        // The index must be valid for menuItems, so the popup list has to follow the order of
        // menuItems.
        decoration.onItemClicked(subMenu.menuItems[index].action)
        decoration.popupListWindow?.dismiss()
    }
}
