/*
 * Reacts to page transition state changes by updating the container section's exiting flag and,
 * for pages with the default immersive style, turning on immersion interaction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

/**
 * Handler for page transition state changes.
 * Manages exiting state and immersion mode interaction.
 */
class PhotoContainerTransitionHandler(
    private val section: com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
) : (PhotoPageManagementViewModel.PageTransitionState?) -> Unit {
    override fun invoke(pageTransitionState: PhotoPageManagementViewModel.PageTransitionState?) {
        // Recomputed on every call, so exiting is true only for EXITING or DESTROYED and goes back
        // to false for any other state, null included.
        section.exiting = pageTransitionState == PhotoPageManagementViewModel.PageTransitionState.EXITING ||
                pageTransitionState == PhotoPageManagementViewModel.PageTransitionState.DESTROYED
        val presentedOrEntering = pageTransitionState == PhotoPageManagementViewModel.PageTransitionState.ENTERING ||
                pageTransitionState == PhotoPageManagementViewModel.PageTransitionState.PRESENTED
        val isImmersiveFeatureOn = (section.viewModel.inputArguments.features.value?.isDefaultImmersiveStyle == true)
        // Immersion is only ever switched on here, for ENTERING or PRESENTED with the default
        // immersive style; a missing features value counts as off.
        if (presentedOrEntering && isImmersiveFeatureOn) {
            section.viewModel.pageManagement.changeImmersionInteractive(true)
        }
    }
}
