/*
 * Builds one MenuItemState per menu entry and stores it in resultSet keyed by action id, so a
 * later call for the same action replaces the earlier entry. Each invocation asks the view model
 * for the supported, enabled, checked, icon and tips state of mediaItem, using the category passed
 * in.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.datastructure.LongFlags
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemInfo
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class MenuItemStateBuilder(private val model: PhotoMenuControlViewModel, private val mediaItem: MediaItem,
                           private val enableFlags: LongFlags, private val resultSet: MutableMap<Int, MenuItemState>): (Long, MenuItemInfo) -> Unit {

    override fun invoke(category: Long, itemInfo: MenuItemInfo) {
        // Checked state is queried only for checkable items because && short-circuits, so a
        // non-checkable item is always unchecked; its bounds start as an empty Rect.
        val item = MenuItemState(
            itemInfo.action,
            model.querySupportedStateFor(itemInfo.action),
            model.isActionEnabled(itemInfo.action, mediaItem),
            itemInfo.isCheckable,
            itemInfo.isCheckable && model.queryCheckedStateFor(mediaItem, category),
            model.queryCheckedIconResFor(mediaItem, category),
            model.queryTipsStateFor(mediaItem, itemInfo, category, enableFlags),
            Rect())
        resultSet[itemInfo.action] = item
    }
}
