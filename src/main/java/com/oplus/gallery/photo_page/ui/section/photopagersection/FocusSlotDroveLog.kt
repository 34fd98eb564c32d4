/*
 * Builds the log message, only when invoked, reporting whether the focus slot is driven by pager
 * selection.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class FocusSlotDroveLog(
    private val shouldFocusSlotDroveByPagerSelection: Boolean,
): () -> String {
    override fun invoke(): String {
        return "[setFocusSlotDroveByPagerSelection] " +
                "isFocusSlotDroveByPagerSelection=$shouldFocusSlotDroveByPagerSelection"
    }
}
