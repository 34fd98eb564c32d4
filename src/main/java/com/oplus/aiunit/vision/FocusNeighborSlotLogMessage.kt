/*
 * Builds a log line for neighbor slot invalidation, reading the section's current focus when the
 * message is built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class FocusNeighborSlotLogMessage(
    private val pagerSection: PhotoPagerSection,
    private val neighborSlot: List<Int>,
) : Function0<String> {
    override fun invoke(): String {
        return "[invalidateFocusNeighborSlotsIfNeeded] invalidate, currentFocus = ${pagerSection.currentFocus}, " +
                "neighborSlot = $neighborSlot"
    }
}
