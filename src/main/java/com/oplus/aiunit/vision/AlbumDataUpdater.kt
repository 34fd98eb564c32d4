/*
 * Reacts to each new album view data in two steps. First it recomputes whether enough items exist
 * to create memories, and it refreshes the options menu only when that flag changes. Then it
 * pushes the data into the footer binding and the toolbar subtitle, depending on which of the two
 * the owner shows.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment

class AlbumDataUpdater(private val owner: BaseAlbumFragment) : (AlbumViewData?) -> Unit {
    override fun invoke(data: AlbumViewData?) {
        val createMemoriesCount = data?.specifiedCount?.getInt("key_create_memories_count") ?: 0
        // Needs strictly more than 30 items and owner support; null data counts as 0, so the flag
        // ends false.
        val isCountEnough = createMemoriesCount > 30 && owner.isSupportCreateMemory()
        if (isCountEnough != owner.isCountEnoughCreateMemory) {
            // Since the two values differ here, flipping the flag sets it to isCountEnough.
            owner.isCountEnoughCreateMemory = !owner.isCountEnoughCreateMemory
            owner.activity?.invalidateOptionsMenu()
        }
        if (owner.showSlotFooter()) {
            if (owner.showToolbarSubtitle()) {
                owner.slotFooterViewDataBinding.albumViewData = data
                owner.toolbarSetter?.setSubtitle(owner.slotFooterViewDataBinding.itemCountText)
                // The subtitle now carries the count, so the footer hides its own copy.
                owner.slotFooterViewDataBinding.shouldShowCount = false
            }
            owner.slotFooterViewDataBinding.albumViewData = data
            // The notify is skipped while the list is computing layout or when recyclerView is
            // null.
            owner.recyclerView?.takeIf { !it.isComputingLayout }?.let {
                // Targets the last adapter position, where the footer item sits.
                owner.recyclerAdapter.notifyItemChanged(owner.recyclerAdapter.getItemCount() - 1)
            }
        } else if (owner.showToolbarSubtitle()) {
            owner.slotFooterViewDataBinding.albumViewData = data
            owner.toolbarSetter?.setSubtitle(owner.slotFooterViewDataBinding.itemCountText)
        }
    }
}
