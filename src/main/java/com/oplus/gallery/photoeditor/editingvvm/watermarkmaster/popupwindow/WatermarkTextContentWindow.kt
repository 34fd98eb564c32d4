/*
 * Shows a blurred popup list built from menu item descriptors. show fills the shared menuItems
 * list through a callback and turns each entry into a popup item with its icon, title, checked
 * state and enabled state. Clicks are then routed back to the descriptor at the clicked position.
 * The list overload just copies the given list inside that callback.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.popupwindow

import android.content.Context
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem

class WatermarkTextContentWindow(context: Context?) : COUIPopupListWindow(context) {

    companion object {
        const val TAG = "WatermarkTextContentWindow"
    }

    internal val menuItems = ArrayList<MenuListPopupItem>()

    /**
     * 填充[result]数据并显示弹框。
     */
    fun show(
        view: View?,
        fillItemList: (result: MutableList<MenuListPopupItem>) -> Unit,
        onItemClickListener: ((position: Int, item: MenuListPopupItem) -> Unit)? = null
    ) {
        // Cleared first so items from an earlier call never carry over; if the callback adds
        // nothing, the popup is not shown.
        menuItems.clear()
        fillItemList(menuItems)
        if (menuItems.isEmpty()) {
            return
        }

        view?.run {
            val context = view.context
            setItemList(ArrayList<PopupListItem>().apply {
                val builder = PopupListItem.Builder()
                for (item in menuItems) {
                    val drawable = item.drawableLeft?.run {
                        ResourcesCompat.getDrawable(context.resources, this, context.theme)
                    }
                    val title = if (item.titleId != 0) context.resources.getString(item.titleId) else ""
                    builder.setIcon(drawable)
                        .setTitle(title)
                        .setIsChecked(item.isChecked)
                        .setIsEnable(item.isEnabled)
                    add(builder.build())
                }
            })
        }
        // Looks up the descriptor by position in menuItems, which maps one-to-one to the popup
        // items built above.
        setOnItemClickListener { _, _, position, _ -> onItemClickListener?.invoke(position, menuItems[position]) }
        setUseBackgroundBlur(true)
        show(view)
    }

    /**
     * 使用[menuList]作为菜单项显示弹框。
     */
    fun show(view: View?, menuList: List<MenuListPopupItem>, onItemClickListener: ((position: Int, item: MenuListPopupItem) -> Unit)? = null) {
        show(view, { it.addAll(menuList) }, onItemClickListener)
    }
}
