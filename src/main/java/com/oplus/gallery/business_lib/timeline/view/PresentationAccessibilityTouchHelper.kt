package com.oplus.gallery.business_lib.timeline.view

import androidx.customview.widget.ExploreByTouchHelper

abstract class PresentationAccessibilityTouchHelper {
    companion object {
        const val INVALID_VIRTUAL_ITEM_ID = ExploreByTouchHelper.INVALID_ID
    }

    protected val virtualItems = mutableMapOf<Int, VirtualItem>()
    fun clear() {
        virtualItems.clear()
    }

    /**
     * Reuses the cached item when the id is already known. An invalid id is never stored, so it
     * returns null.
     */
    fun generateVirtualItemIfNeed(nodeIndex: Int, itemIndex: Int, elementType: String): VirtualItem? {
        val id = generateVirtualViewId(nodeIndex, itemIndex, elementType)
        if (id != INVALID_VIRTUAL_ITEM_ID && !virtualItems.containsKey(id)) {
            virtualItems[id] = VirtualItem(id, nodeIndex, itemIndex, elementType)
        }
        return virtualItems[id]
    }

    /**
     * @return All [VirtualItem]s that need to be shown on TalkBack.
     */
    abstract fun getVisibleVirtualItems(): List<VirtualItem>
    /**
     * Properties are refilled on every lookup, so the item reflects the current UI rather than its
     * state when it was cached.
     */
    fun getVirtualItemWithProperties(virtualItemId: Int): VirtualItem? {
        val item = virtualItems[virtualItemId]
        item?.apply { fillProperties(this) }
        return item
    }

    /**
     * You should implement it if you want the TalkBack can show different content according to UI.
     */
    abstract fun fillProperties(item: VirtualItem)

    abstract fun generateVirtualViewId(nodeIndex: Int, itemIndex: Int, elementType: String): Int
}
