/*
 * Builds the log text for tearing down a slot's playback overlay, with the slot index and the view
 * data's string form.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

class TearDownTipsMessage(
    private val slot: PhotoSlot,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData
) : () -> String {
    override fun invoke(): String = buildString {
        append("[tearDownPhotoPlaybackOverlay] tearDown, slot=")
        append(slot.slot)
        append(", viewData=")
        append(slotViewData)
    }
}
