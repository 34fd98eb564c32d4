/*
 * Shows a blurred popup list built from MenuListPopupItem rows. A caller fills itemList through a
 * lambda, or passes bare title ids. Each row becomes a PopupListItem with its title string,
 * enabled state and red-dot setting, and the resulting list is handed to the base window before it
 * is shown at the anchor. Clicks are reported back with the position and the matching row read
 * from itemList, so itemList has to stay as built while the popup is open.
 */
package com.oplus.gallery.standard_lib.ui.popupwindow

import android.content.Context
import android.content.res.Resources
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem

class MenuListPopupWindow(context: Context) : COUIPopupListWindow(context) {
    companion object {
        /**
         * Written to both red-dot amount and hint type for rows without a red dot; rows with one
         * get SHOW_TIPS_WITH_RED_DOT (0) instead.
         */
        const val HIDE_TIPS = -1
        const val SHOW_TIPS_WITH_RED_DOT = 0
    }

    /**
     * Rows of the latest show call; cleared and refilled on each call, and read by the click
     * listener to map a position back to its row.
     */
    val itemList = ArrayList<MenuListPopupItem>()

    /**
     * Kept to resolve title strings inside show.
     */
    private val menuContext = context

    fun show(
        anchor: View?,
        fillItemList: (MutableList<MenuListPopupItem>).() -> Unit,
        onClick: ((Int, MenuListPopupItem) -> Unit)? = null
    ) {
        // populate
        itemList.clear()
        fillItemList(itemList)
        // An empty fill returns before any list, listener or blur is set, so nothing is shown.
        if (itemList.isEmpty()) {
            return
        }

        // convert to popup list items
        run {
            val popupList = itemList.map {
                // A title id of Resources.ID_NULL gives an empty title instead of a resource
                // lookup, which would throw for that id.
                PopupListItem(
                    null,
                    if (it.titleId == Resources.ID_NULL) "" else menuContext.resources.getString(it.titleId),
                    it.isEnabled
                ).apply {
                    if (it.isRedDotVisible) {
                        setRedDotAmount(SHOW_TIPS_WITH_RED_DOT)
                        setHintType(SHOW_TIPS_WITH_RED_DOT)
                    } else {
                        setRedDotAmount(HIDE_TIPS)
                        setHintType(HIDE_TIPS)
                    }
                }
            }
            setItemList(popupList)
        }

        // The position indexes itemList directly, since popupList was mapped from it in the same
        // order.
        setOnItemClickListener { _, _, position, _ ->
            onClick?.invoke(position, itemList[position])
        }
        setUseBackgroundBlur(true)
        // This resolves to the inherited single-argument show, not to these overloads.
        show(anchor)
    }

    /**
     * Each id becomes a row with default flags: no red dot, enabled.
     */
    fun show(anchor: View?, idList: List<Int>, onClick: ((Int, MenuListPopupItem) -> Unit)? = null) {
        show(anchor, {
            idList.forEach { id ->
                add(MenuListPopupItem(id))
            }
        }, onClick)
    }
}
