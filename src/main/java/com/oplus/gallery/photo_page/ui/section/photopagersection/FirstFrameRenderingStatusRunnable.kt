/*
 * Runnable that, when run, looks up the pager slot at the section's current focus and passes that
 * slot's rendering status to the section.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.view.View

private data class FirstFrameRenderingStatusRunnable(
    private val view: View?,
    private val section: PhotoPagerSection,
): Runnable {
    private val focus: Int
        get() = section.currentFocus
    override fun run() {
        val focus = focus
        val pager = section.photoPager
        val focusSlot = pager.findPhotoSlotBySlot(focus)
        // Stops without notifying when no slot exists at the focus or the slot has no rendering
        // status.
        val renderingStatusData = focusSlot?.currentRenderingStatus ?: return
        section.notifyFirstFrameRenderingStatusIfNeeded(renderingStatusData)
    }
}
