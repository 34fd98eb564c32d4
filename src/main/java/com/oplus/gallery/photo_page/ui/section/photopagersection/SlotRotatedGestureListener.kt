/*
 * Reports a slot's rotation to the page view model, and turns that slot's gestures off while the
 * rotation draws an effect.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

class SlotRotatedGestureListener(private val pagerSection: PhotoPagerSection) :
    (Int, Float) -> Unit {
    override fun invoke(slot: Int, rotation: Float) {
        with(pagerSection) {
            (sectionPage.pageViewModel.notifySlotRotated(slot, rotation)).let { isDrawEffect ->
                findPhotoSlotBySlot(slot)?.isGestureEnabled = !isDrawEffect
            }
        }
    }
}
