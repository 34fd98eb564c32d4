package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import android.view.View

import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photopager.PhotoSlot

/**
 * Copies the slot state (index, selection, photo ratio) into an overlay.
 *
 * @property slot PhotoSlot
 * @property proxy CShotPhotoSlotLoadingProxy
 * @property ratio Float
 * @property slotViewData SlotViewData
 */
class SlotOverlayBinder(
    private val slot: PhotoSlot,
    private val proxy: CShotPhotoSlotLoadingProxy,
    private val ratio: Float,
    private val slotViewData: CShotPhotoSlotLoadingProxy.SlotViewData,
) : (CShotPagerOverlay) -> Unit {
    override fun invoke(slotOverlay: CShotPagerOverlay) {
        // A slot of -1 keeps the overlay out of its group when it is attached.
        slotOverlay.slot = slot.slot
        slotOverlay.isSelected = proxy.viewModel.pageManagement.isSelected(slot.slot)
        // A zero ratio is ignored by the setter, which keeps the previous value.
        slotOverlay.photoRatio = ratio
        // debug模式下，显示quickFile的标识
        if (GProperty.DEBUG_PHOTO_SLOT) {
            // This only runs in DEBUG_PHOTO_SLOT mode. It overrides the normal visibility, hiding
            // the check box for quick-file items.
            slotOverlay.checkBox.visibility =
                if (with(proxy) { slotViewData.itemViewData.isQuickFile() }) View.INVISIBLE else View.VISIBLE
        }
    }
}
