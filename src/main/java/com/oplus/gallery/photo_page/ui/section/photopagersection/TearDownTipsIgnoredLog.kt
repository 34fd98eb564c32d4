/*
 * Builds a log message for a tips-overlay teardown that was skipped because no overlay existed,
 * listing slot, view data and entrance. Null view data or entrance print as null.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.PhotoSlot

private class TearDownTipsIgnoredLog(
    private val slot: PhotoSlot,
    private val slotViewData: PhotoSlotLoadingProxy.SlotViewData?,
    private val entrance: String?
) : () -> String? {

    override fun invoke(): String? {
        return buildString {
            append("[tearDownPhotoTipsOverlay] ignore, no tipsOverlay, slot=")
            append(slot.slot)
            append(", viewData=")
            append(slotViewData)
            append(", entrance=")
            append(entrance)
        }
    }

}
