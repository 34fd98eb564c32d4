/*
 * Builds the log text for a tips overlay setup skipped because there are no tips, naming the slot
 * index and view data.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

class TipsSetupSkipMessage(
    private val slot: PhotoSlot,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData
) : () -> String {
    override fun invoke(): String = buildString {
        append("[setupPhotoTipsOverlay] ignore setup, no tips, slot=")
        append(slot.slot)
        append(", viewData=")
        append(slotViewData)
    }
}
