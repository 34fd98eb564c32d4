/*
 * Builds the swipeable-status log message, taking the given flag plus three flags read from the
 * section when invoked.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class SwipeableStatusLog(
    private val isUserInputEnabled: Boolean,
    private val section: PhotoPagerSection,
): () -> String {
    override fun invoke(): String {
        // The section's flags are read here, not at construction, so the message shows their
        // values at the moment of logging.
        return "[updatePagerSwipeableStatus] " +
                "isSwipingPagerInterrupted=" + isUserInputEnabled +
                ", isRequestingSwipeableFromOutter=" + section.userInputEnabled +
                ", isRequestingSwipeableFromPagerMotion=" + section.swipeAllowed +
                ", isRequestingSwipeableFromRenderingStatus=" + section.renderingReadyForSwipe
    }
}
