package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * Binds photo view data to [reply.photoSlot].
 *
 * It looks up the [com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData]
 * for the slot's position in the data set and delegates to [launchBindData]. If data is
 * not yet available, it registers a pending [BindDataRequest].
 */
internal class BindDataLambda(
    private val reply: StateReply,
    private val proxy: PhotoSlotLoadingProxy
) : (PhotoSlotLoadingProxy.ConfirmBlock) -> Unit {
    override fun invoke(confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock) {
        // The slot must be in [0, total count). With 10 items, slots 0 to 9 pass and slot 10 fails
        // at once as invalid data.
        if (reply.photoSlot.slot >= 0 && reply.photoSlot.slot < proxy.mainViewModel.dataLoading.getTotalCount()) {
            // A null data set and a null entry both mean the data is not loaded yet.
            val data = proxy.mainViewModel.dataLoading.getPhotoViewDataSet()?.get(reply.photoSlot.slot)
            if (data != null) {
                proxy.launchBindData(reply, data, confirmBlock)
            } else {
                GLog.d(
                    tag = proxy.tag,
                    msg = buildString {
                        append("[shouldBindData] view data is null for slot[").append(reply.photoSlot.slot).append("], add to requests")
                    }
                )
                // The confirm block is stored with the request and not replied here. Whoever
                // serves the request later has to reply it.
                proxy.bindDataRequests.add(PhotoSlotLoadingProxy.BindDataRequest(reply, confirmBlock))
            }
        } else {
            // Replying right after failing keeps this path from leaving the confirm block pending.
            reply.fail("reply.failure.invalid_data")
            confirmBlock.replied()
        }
    }
}
