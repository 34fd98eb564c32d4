/*
 * One item-click listener serves several popup lists, choosing its behaviour from clickType and
 * casting target and payload to the types each branch expects. The caller must pair clickType with
 * matching objects, because a mismatch only fails when an item is clicked.
 */
package com.oplus.aiunit.vision

import android.view.View
import android.widget.AdapterView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.popupwindow.WatermarkTextContentWindow
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupWindow

class PopupListItemClickListener(
    val target: Any,
    val payload: Any?,
    val clickType: Int,  // 0 相册排序弹窗，1 列表项回调，2 水印文字弹窗，其它为菜单弹窗
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long,
    ) {
        when(clickType) {
            0 -> {
                val fragment = target as BaseAlbumFragment
                val albumOrderPopup = payload as COUIPopupListWindow
                // The clicked position is used directly as the album order, and then the popup
                // closes.
                fragment.albumOrderBinding?.setAlbumOrder(position)
                albumOrderPopup.dismiss()
            }
            1 -> {
                val action: (Int, Any?) -> Unit = target as (Int, Any?) -> Unit
                val items = payload as List<Any?>
                // Hands over the item at the clicked position; a payload list shorter than
                // position+1 throws.
                action(position, items[position])
            }
            2 -> {
                val menuListPopupWindow = target as WatermarkTextContentWindow
                val onItemClick = payload as ((Int, Any?) -> Unit)?
                val item = menuListPopupWindow.menuItems[position]
                // Disabled items still reach the callback but leave the window open.
                if (item.isEnabled) {
                    onItemClick?.invoke(position, item)
                    menuListPopupWindow.dismiss()
                } else {
                    onItemClick?.invoke(position, item)
                }
            }
            else -> {
                val menuListPopupWindow = target as MenuListPopupWindow
                val onItemClick = payload as ((Int, Any) -> Unit)?
                val item = menuListPopupWindow.itemList[position]
                // Unlike the watermark branch, disabled items are ignored entirely here and the
                // window stays open.
                if (item.isEnabled) {
                    onItemClick?.invoke(position, item)
                    menuListPopupWindow.dismiss()
                }
            }
        }
    }
}
