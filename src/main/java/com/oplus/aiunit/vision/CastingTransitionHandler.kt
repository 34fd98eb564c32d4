/*
 * On each page transition state, once no transition is running, turns off immersion interaction if
 * video casting is active.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class CastingTransitionHandler(private val section: PhotoCastingSection) :
    (PhotoPageManagementViewModel.PageTransitionState) -> Unit {
    override fun invoke(state: PhotoPageManagementViewModel.PageTransitionState) {
        // Nothing happens while a transition is still in progress, so the casting check only runs
        // on states where it has ended.
        if (state.isDoingTransition) return
        val isVideoCasting = section.viewModel.outputChannels.castingManager.isVideoCasting.value
        // Comparing with true makes a null casting value count as not casting.
        if (isVideoCasting == true) {
            section.viewModel.pageManagement.changeImmersionInteractive(false)
        }
    }
}
