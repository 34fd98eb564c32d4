/*
 * Builds the log text for a tips overlay setup dropped because the slot's view data changed,
 * showing the old data beside the new.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

class TipsSetupStaleMessage(
    private val slot: PhotoSlot,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData,
    private val proxy: PhotoSlotLoadingProxy
) : () -> String {
    override fun invoke(): String = buildString {
        append("[setupPhotoTipsOverlay] ignore setup, slotViewData has changed, slot=")
        append(slot.slot)
        append(", oldViewData=")
        append(slotViewData)
        append(", newViewData=")
        // Looked up from the proxy at invoke time, so it shows the data that is current when the
        // text is built.
        append(proxy.findSlotViewData(slot))
    }
}
