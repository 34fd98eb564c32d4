/*
 * Builds the log message, only when invoked, saying the photo slot was not found for the given
 * entry and slot.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class SlotNotFoundLog(
    private val entry: String,
    private val slot: Int,
): () -> String {
    override fun invoke(): String {
        return "[$entry.notifySlotPresentationRegion]" +
                " photoSlot($slot) not found"
    }
}
