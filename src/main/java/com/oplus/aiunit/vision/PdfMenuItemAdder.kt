/*
 * Fills a popup menu with the given items followed by the photo-to-PDF entry, so that entry is
 * always last.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem

class PdfMenuItemAdder(
    private val menuList: ArrayList<MenuListPopupItem>,
    private val helper: BottomMenuHelper
) :
    (MutableList<MenuListPopupItem>) -> Unit {
    override fun invoke(popupItems: MutableList<MenuListPopupItem>) {
        popupItems.addAll(menuList)
        // The helper's first-use flag is read each time this runs and is passed as the item's
        // second argument.
        popupItems.add(
            MenuListPopupItem(
                R.string.base_convert_photo_to_pdf_photopage,
                helper.isFirstUsingTimelinePdf, true
            )
        )
    }
}
