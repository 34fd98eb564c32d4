/*
 * Builds the log message, only when invoked, for a selection update delayed while adapter updates
 * are pending for a slot.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class SelectionDelayedLog(
    private val pendingSlot: Int,
): () -> String {
    override fun invoke(): String {
        return "[updateSelectionIfDroveByPager] " +
                "delaying, " +
                "pendingSlot=$pendingSlot, " +
                "hasPendingAdapterUpdates=true"
    }
}
