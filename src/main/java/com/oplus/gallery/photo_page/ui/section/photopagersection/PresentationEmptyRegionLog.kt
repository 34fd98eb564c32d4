/*
 * Builds the log message, only when invoked, reporting an empty presentation region for the entry.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class PresentationEmptyRegionLog(
    private val entry: String,
): () -> String {
    override fun invoke(): String {
        return "[$entry.notifySlotPresentationRegion] empty region"
    }
}
