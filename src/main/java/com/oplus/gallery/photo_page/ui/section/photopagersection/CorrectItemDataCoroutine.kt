/*
 * Corrects the codec type of an item's view data inside a trace section, then binds it through
 * doBindSuccessfulData on the main dispatcher, passing along the confirm block.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.correctSupportCodecType
import com.oplus.gallery.photopager.strategy.StateReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PhotoSlotLoadingProxy.correctItemDataCoroutine(
    itemData: PhotoItemViewData, reply: StateReply,
    confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock
) {
    GTrace.traceBegin("PhotoSlotLoadingProxy.correct_itemViewData")
    itemData.correctSupportCodecType()
    GTrace.traceEnd()

    // The suspend function returns only after the main-thread bind finishes.
    withContext(Dispatchers.Main) {
        doBindSuccessfulData(reply, itemData, confirmBlock)
    }
}
