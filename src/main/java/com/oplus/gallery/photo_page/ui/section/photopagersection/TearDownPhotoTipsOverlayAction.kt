/*
 * Removes a photo tips overlay from a slot: it hides the overlay, detaches it from the slot and
 * hands it back to the proxy's overlay scratch for reuse.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.ui.section.photopagersection.overlay.PhotoTipsOverlay
import com.oplus.gallery.photopager.PhotoSlot

/**
 * 移除行为
 */
internal class TearDownPhotoTipsOverlayAction(
    private val photoTipsOverlay: PhotoTipsOverlay,
    private val slot: PhotoSlot,
    private val proxy: PhotoSlotLoadingProxy,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData
) : () -> Unit {
    override fun invoke() {
        photoTipsOverlay.hide()
        slot.detachSlotOverlay(photoTipsOverlay)
        // When overlayScratch is null the overlay is hidden and detached but not recycled; it is
        // recycled under the view data's slot, not the PhotoSlot's.
        proxy.overlayScratch?.recycleOverlay(PhotoTipsOverlay::class.java, slotViewData.slot, photoTipsOverlay)
    }
}
