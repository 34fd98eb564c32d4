/*
 * Transition callback that ignores its argument and forwards the exit-page event to the section's
 * transition manager.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

class ExitPageEventHandler(
    private val section: PhotoContainerSection
) : (PhotoPageTransitionManager.TransitionArgument) -> Unit {
    override fun invoke(argument: PhotoPageTransitionManager.TransitionArgument) {
        // The manager is read from transitionManager.value at call time, not captured at
        // construction.
        section.transitionManager.value.onExitPageEvent()
    }
}
