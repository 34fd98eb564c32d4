/*
 * Keeps the toolbar's sort submenu in step with the album view model's order. Three popup items,
 * one per order group, are built lazily and handed to the more-menu popup by setSubMenuItemList.
 * applyOrder checks the group of the current order, gives it a primary-tinted arrow and resets the
 * previously checked group. updateMenuView shows or enables the sort action, registers a result
 * observer once the action is first usable, then syncs from the view model; setAlbumOrder sends a
 * tapped index back to the view model.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.theme.COUIThemeUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.model.data.local.utils.AlbumOrder
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class AlbumOrderBinding(
    private val owner: LifecycleOwner,
    private val toolbar: COUIToolbar,
    private val albumViewModel: AlbumViewModel
) {
    /**
     * Order type last rendered into the popup items; it starts at 0, so the first applyOrder with
     * any other type renders.
     */
    private var currentOrder: Int = 0

    /**
     * Keeps repeated updateMenuView calls from adding more than one observer.
     */
    private var isOrderObserved: Boolean = false

    private val context: Context by lazy { toolbar.context }

    /**
     * Key 0 is the placeholder icon for unchecked items; keys 1 and 2 are the up and down arrows.
     */
    private val drawables: Map<Int, Drawable?> by lazy {
        mapOf(
            0 to context.getDrawable(R.drawable.base_album_sort_menu_place_holder),
            1 to context.getDrawable(R.drawable.base_album_sort_menu_up),
            2 to context.getDrawable(R.drawable.base_album_sort_menu_down)
        )
    }

    /**
     * Keys are order group indexes from AlbumOrder.getOrderGroupIndex. applyOrder mutates these
     * same instances, which setSubMenuItemList places in the popup's list.
     */
    private val popupItems: Map<Int, PopupListItem> by lazy {
        mapOf(
            0 to PopupListItem.Builder()
                .setTitle(context.getString(com.oplus.gallery.basebiz.R.string.base_album_sort_type_taken_time))
                .setIsChecked(false)
                .setIsEnable(true)
                .setStateIcon(drawables[0])
                .build(),
            1 to PopupListItem.Builder()
                .setTitle(context.getString(com.oplus.gallery.basebiz.R.string.base_album_sort_type_modify_time))
                .setIsChecked(false)
                .setIsEnable(true)
                .setStateIcon(drawables[0])
                .build(),
            2 to PopupListItem.Builder()
                .setTitle(context.getString(com.oplus.gallery.basebiz.R.string.base_album_sort_type_name))
                .setIsChecked(false)
                .setIsEnable(true)
                .setStateIcon(drawables[0])
                .build()
        )
    }

    /**
     * Apply album order.
     *
     * @param orderType order type to sort, or a value <= 0 to use the view model's order.
     */
    fun applyOrder(orderType: Int) {
        // A value of 0 or less, as updateMenuView passes, means read the order from the view
        // model.
        val currentOrderType = if (orderType <= 0) {
            albumViewModel.getAlbumOrder()
        } else {
            orderType
        }
        // Already rendered, so the items are left as they are.
        if (currentOrderType == currentOrder) {
            return
        }
        val orderIcon =
            COUIThemeUtils.getThemeAttrColorStateList(context, com.support.appcompat.R.attr.couiColorPrimary)
        val ascOrderType = AlbumOrder.isAscOrderType(currentOrderType)
        val displayNameOrder = AlbumOrder.isDisplayNameOrder(currentOrderType)
        // Arrow direction is flipped for name order: ascending name shows drawable 2, while
        // ascending time shows drawable 1.
        val orderDrawable = if (displayNameOrder) {
            drawables[if (!ascOrderType) 1 else 2]
        } else {
            drawables[if (ascOrderType) 1 else 2]
        }
        // With no drawable nothing changes and currentOrder stays, so a later call retries.
        orderDrawable?.let {
            DrawableCompat.setTintList(it, orderIcon)
            val groupIndex = AlbumOrder.getOrderGroupIndex(currentOrder)
            val newGroupIndex = AlbumOrder.getOrderGroupIndex(currentOrderType)

            // update old popup item
            popupItems[groupIndex]?.isChecked = false
            // The old item is reset before the new one is set, so when only the direction changes
            // within one group the new values win.
            popupItems[groupIndex]?.stateIcon = drawables[0]
            popupItems[groupIndex]?.titleColorList =
                ColorStateList.valueOf(if (COUIDarkModeUtil.isNightMode(context)) Color.WHITE else Color.BLACK)

            // update new popup item
            popupItems[newGroupIndex]?.isChecked = true
            popupItems[newGroupIndex]?.stateIcon = orderDrawable
            popupItems[newGroupIndex]?.titleColorList = orderIcon
            // Recorded only after the items were updated.
            currentOrder = currentOrderType
        }
    }

    /**
     * Set album order.
     *
     * @param index new index.
     */
    fun setAlbumOrder(index: Int) {
        // The result is not applied here; the UI updates once the view model reports success
        // through the observer registered in updateMenuView.
        albumViewModel.setAlbumOrderType(AlbumOrder.getSelectOrderType(index, currentOrder))
    }

    /**
     * Set sub menu item list.
     *
     * @param moreMenuPopup [COUIPopupListWindow] the more menu popup.
     */
    fun setSubMenuItemList(moreMenuPopup: COUIPopupListWindow) {
        // The popup's item list must already be set.
        moreMenuPopup.itemList!!.forEach { popupListItem ->
            if (popupListItem.id == com.oplus.gallery.basebiz.R.id.action_sort) {
                // sort-submenu
                popupListItem.subMenuItemList = popupItems.values.toCollection(ArrayList())
            }
        }
    }

    /**
     * Update menu view.
     *
     * @param enable enable state.
     */
    fun updateMenuView(enable: Boolean) {
        // Does nothing when the toolbar has no sort item.
        toolbar.menu.findItem(com.oplus.gallery.basebiz.R.id.action_sort)?.also {
            it.isVisible = albumViewModel.isSupportOrder()
            it.isEnabled = enable
            // A hidden or disabled action gets no observer and no sync.
            if (!it.isVisible || !it.isEnabled) {
                return@also
            }

            if (!isOrderObserved) {
                isOrderObserved = true
                // Bound to the owner's lifecycle; failed sets leave the items unchanged.
                albumViewModel.isSetOrderSuccess().observe(owner) { (isSuccess, orderType) ->
                    if (isSuccess) {
                        applyOrder(orderType)
                    }
                }
            }
            // Syncs the items with the view model's current order.
            applyOrder(0)
        }
    }

    companion object
}
