/*
 * Builds the log text for updating a slot's tips overlay, with the slot index and the view data's
 * string form.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

class TipsUpdateMessage(
    private val slot: PhotoSlot,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData
) : () -> String {
    override fun invoke(): String = buildString {
        append("[setupPhotoTipsOverlay] update, slot=")
        append(slot.slot)
        append(", viewData=")
        append(slotViewData)
    }
}
