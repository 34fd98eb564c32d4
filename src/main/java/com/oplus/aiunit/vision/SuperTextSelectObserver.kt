package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.supertext.PhotoSuperTextSection

/**
 * Reacts to super text selection changes: notifies the selection state and, when text is
 * selected, switches the page to immersive interaction and attaches the super text overlay.
 */
class SuperTextSelectObserver(private val section: PhotoSuperTextSection) : (Boolean) -> Unit {
    override fun invoke(select: Boolean) {
        section.viewModel.superText.notifySuperTextSelectState(select)
        // Deselecting only notifies the state; immersion and the overlay are not undone here.
        if (select) {
            // select is always true at this point, so immersive interaction is only ever switched
            // on.
            section.viewModel.pageManagement.changeImmersionInteractive(select)
            section.attachSuperTextOverlayIfNeed()
        }
    }
}
