package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

/**
 * Applies the pending selection: resets it to -1, then sets the selection
 * on the layout manager and applies it to the pending position.
 */
internal class ApplyPendingSelectionAction(
    private val coordinator: ThumbLineContract
) : () -> Unit {
    override fun invoke() {
        val pos = coordinator.pendingSelection
        // Cleared before applying, so a re-entrant call during setSelection or applySelection sees
        // -1 instead of reapplying pos.
        coordinator.pendingSelection = -1
        coordinator.layoutManager.setSelection(pos)
        coordinator.applySelection(pos)
    }
}
