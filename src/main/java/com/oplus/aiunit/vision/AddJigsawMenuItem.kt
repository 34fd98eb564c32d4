/*
 * Appends the jigsaw entry to a popup menu item list each time it is invoked on that list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem

/**
 * 拼图入口
 */
object AddJigsawMenuItem: (MutableList<MenuListPopupItem>) -> Unit {
    override fun invoke(itemList: MutableList<MenuListPopupItem>) {
        itemList.add(MenuListPopupItem(com.oplus.gallery.basebiz.R.string.base_jigsaw_item, false, true))
    }
}
