/*
 * When an animation has finished, snaps back the photo slot at the pager's current selection. An
 * unfinished call, a missing pager or a missing slot does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView

class PresentationSnapbackCallback(
    private val view: PresentationContentView
) : Function1<Boolean, Unit> {
    override fun invoke(finished: Boolean) {
        if (finished) {
            val photoPager = view.photoPager ?: return
            val slot = photoPager.findPhotoSlotBySlot(photoPager.currentSelection) ?: return
            slot.animationPropertiesProvider?.animationControl?.snapback()
        }
    }
}
