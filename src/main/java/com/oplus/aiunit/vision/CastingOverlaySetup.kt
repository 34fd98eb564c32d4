/*
 * Sets up a casting overlay for one photo slot. The overlay reads the slot through a getter on
 * each call, and only videos that the casting manager accepts are marked as castable.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy
import com.oplus.gallery.photopager.PhotoSlot

class CastingOverlaySetup(
    private val isVideo: Boolean,
    private val loadingProxy: PhotoSlotLoadingProxy,
    private val slot: PhotoSlot,
) : (PhotoCastingOverlay) -> Unit {
    override fun invoke(overlay: PhotoCastingOverlay) {
        overlay.slotGetter = { slot.slot }
        overlay.isVideo = isVideo
        // Short-circuit evaluation means the casting manager is asked only when the item is a
        // video.
        overlay.isVideoCouldBeCasting =
            isVideo && loadingProxy.mainViewModel.outputChannels.castingManager.isItemCouldBeCast(slot.slot)
    }
}
