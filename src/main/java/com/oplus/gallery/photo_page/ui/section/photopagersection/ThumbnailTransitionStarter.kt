/*
 * Logs, clears the pending cancellableMap entry for the item id, and then starts the slot's
 * thumbnail transition.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.StateReply

class ThumbnailTransitionStarter(val proxy: PhotoSlotLoadingProxy, private val itemViewData: PhotoItemViewData, private val stateReply: StateReply) : () -> Boolean{
    override fun invoke(): Boolean {
        GLog.d(proxy.tag){ SlotThumbnailLogMessage(stateReply).invoke() }
        proxy.cancellableMap.remove(itemViewData.id)
        // If the slot view data has no thumbnail drawable, no transition starts.
        proxy.getOrCreateSlotViewData(stateReply).thumbnailDrawable?.startTransitionIfNeed()
        // Returns true even when no transition was started.
        return true
    }

}
