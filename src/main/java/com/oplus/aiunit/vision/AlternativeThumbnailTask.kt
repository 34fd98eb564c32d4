/*
 * Task that asks the slot loading proxy to set an alternative thumbnail for a photo item when
 * needed, passing the state reply through.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.StateReply

internal class AlternativeThumbnailTask(
    private val proxy: PhotoSlotLoadingProxy,
    private val itemViewData: PhotoItemViewData,
    private val stateReply: StateReply
) : () -> Boolean {
    override fun invoke(): Boolean {
        proxy.setAlternativeThumbnailToSlotIfNeed(itemViewData, stateReply)
        // Always reports true, whatever the proxy did.
        return true
    }
}
