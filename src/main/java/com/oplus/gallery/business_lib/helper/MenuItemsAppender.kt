/*
 * Appends two popup entries, GIF synthesis and then jigsaw, to the end of the given list. Both are
 * built with the same pair of boolean flags.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem

internal object MenuItemsAppender : (MutableList<MenuListPopupItem>) -> Unit {

    override fun invoke(itemList: MutableList<MenuListPopupItem>) {
        itemList.add(
            MenuListPopupItem(
                R.string.gif_synthesis_item_create_name,
                false,
                true,
            )
        )
        itemList.add(
            MenuListPopupItem(
                R.string.base_jigsaw_item,
                false,
                true,
            )
        )
    }
}
