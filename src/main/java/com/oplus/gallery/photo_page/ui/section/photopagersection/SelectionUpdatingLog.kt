/*
 * Builds the log message, only when invoked, for a selection update, recording the pending slot,
 * the pager selection and whether scrolling is smooth.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class SelectionUpdatingLog(
    private val pendingSlot: Int,
    private val pagerSelection: Int,
    private val useSmoothScroll: Boolean,
): () -> String {
    override fun invoke(): String {
        return "[updateSelectionIfDroveByPager] " +
                "updating, " +
                "pendingSlot=$pendingSlot, " +
                "pagerSelection=$pagerSelection, " +
                "smooth=$useSmoothScroll"
    }
}
