/*
 * Builds the log text for setting up a slot's tips overlay, with the slot index and the view
 * data's string form.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

class TipsSetupMessage(
    private val slot: PhotoSlot,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData
) : () -> String {
    override fun invoke(): String = buildString {
        append("[setupPhotoTipsOverlay] setup, slot=")
        append(slot.slot)
        append(", viewData=")
        append(slotViewData)
    }
}
