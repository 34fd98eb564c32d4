/*
 * Builds the log message, only when invoked, reporting that rendering was not ready for the
 * entry's presentation region.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class PresentationRenderNotReadyLog(
    private val entry: String,
): () -> String {
    override fun invoke(): String {
        return "[$entry.notifySlotPresentationRegion] render not ready"
    }
}
