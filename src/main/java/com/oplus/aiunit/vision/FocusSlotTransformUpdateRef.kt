/*
 * Forwards each focus slot transform update, with its slot index and animation control, unchanged
 * to the pager section's event method.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photopager.animationcontrol.AnimationControl

class FocusSlotTransformUpdateRef(
    private val section: PhotoPagerSection
) : (Int, AnimationControl) -> Unit {
    override fun invoke(slot: Int, animationControl: AnimationControl) {
        section.fireFocusSlotTransformUpdatedEvent(slot, animationControl)
    }
}
