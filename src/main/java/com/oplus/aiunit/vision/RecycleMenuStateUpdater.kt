/*
 * Adds the recycle action's menu state to a shared result map unless the media item is a temporary
 * cache item, in which case the map is left unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isTemporaryCacheItem
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class RecycleMenuStateUpdater(
    private val mediaItem: MediaItem,
    private val model: PhotoMenuControlViewModel,
    private val resultSet: MutableMap<Int, MenuItemState>,
) : () -> Unit {
    override fun invoke() {
        if (!mediaItem.isTemporaryCacheItem()) {
            val recycleMenuItem = model.createMenuItemStateFor(R.id.action_recycle)
            // The entry is keyed by the state's own id, so any earlier entry for that id is
            // replaced.
            resultSet[recycleMenuItem.id] = recycleMenuItem
        }
    }
}
