package com.oplus.gallery.photo_page.ui.section.pagedecoration

import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoSubMenuCreator.SubMenu

/**
 * Sub menu button click handler.
 *
 * @property binder PhotoBottomMenuDecoration
 * @property subMenu [SubMenu]
 */
internal class SubMenuClickHandler(
    private val binder: PhotoBottomMenuDecoration,
    private val subMenu: SubMenu,
) : (Int, PopupListItem) -> Unit {

    /**
     * Sub menu item click handler.
     *
     * @param position Int
     * @param item PopupListItem
     */
    override fun invoke(
        position: Int,
        item: PopupListItem,
    ) {
        // position indexes subMenu.menuItems, so the popup must be built from this same list in
        // the same order. An out-of-range position throws. The action is dispatched before the
        // popup is dismissed.
        binder.onItemClicked(subMenu.menuItems[position].action)
        // Dismiss sub menu after item clicked.
        binder.popupListWindow?.dismiss()
    }
}
