/*
 * Builds the log message, only when invoked, for a selection update ignored because the focus slot
 * is not driven by pager selection.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class SelectionIgnoredLog(
    private val pendingSlot: Int,
): () -> String {
    override fun invoke(): String {
        return "[updateSelectionIfDroveByPager] " +
                "ignore, " +
                "pendingSlot=$pendingSlot, " +
                "isFocusSlotDroveByPagerSelection=false"
    }
}
