package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.CShotMenuSection
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuControlViewModel

/**
 * Observer for CShot menu state changes.
 *
 * When the menu state changes:
 * - Updates the menu state on the section's top menu decoration
 * - If menu is visible: invalidates and shows the menu
 * - If menu is not visible: hides the menu
 */
class CShotMenuStateObserver(
    private val section: CShotMenuSection,
) : (CShotMenuControlViewModel.CShotMenuState) -> Unit {

    override fun invoke(state: CShotMenuControlViewModel.CShotMenuState) {
        section.topMenuDecoration.apply {
            // The state is assigned first, so it is already set when invalidateMenu, show or hide
            // run.
            cshotMenuState = state
            if (state.isMenuVisible) {
                // Invalidation happens only on the visible branch; hiding leaves the menu contents
                // as they were.
                invalidateMenu()
                show()
            } else {
                hide()
            }
        }
    }
}
