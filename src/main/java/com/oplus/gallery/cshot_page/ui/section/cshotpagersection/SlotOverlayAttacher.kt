package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import com.oplus.gallery.photopager.PhotoSlot

/**
 * Attaches a created overlay to the slot unless the slot already has one.
 *
 * @property slotViewData SlotViewData
 * @property setSlotState Function1<CShotPagerOverlay, Unit>
 * @property slot PhotoSlot
 */
class SlotOverlayAttacher(
    private val slotViewData: CShotPhotoSlotLoadingProxy.SlotViewData,
    private val setSlotState: (CShotPagerOverlay) -> Unit,
    private val slot: PhotoSlot,
) : (CShotPagerOverlay) -> Unit {
    override fun invoke(slotOverlay: CShotPagerOverlay) {
        // The first overlay wins. A later delivery is dropped and is not released here.
        if (slotViewData.cShotPagerOverlay != null) {
            return
        }
        slotViewData.cShotPagerOverlay = slotOverlay
        // The state is copied before attaching, because attach reads slot and photoRatio to place
        // the check box.
        setSlotState(slotOverlay)
        slot.attachSlotOverlay(slotOverlay)
    }
}
