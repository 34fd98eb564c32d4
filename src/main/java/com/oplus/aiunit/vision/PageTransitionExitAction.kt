/*
 * Completes a photo-page exit: it reports the end of the exit transition to page management, then
 * runs the fragment's exit executor, and can also turn off the activity's window animation.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

class PageTransitionExitAction(
    private val shouldCleanPageTransition: Boolean,
    private val manager: PhotoPageTransitionManager,
) : () -> Unit? {
    override fun invoke(): Unit? =
        if (shouldCleanPageTransition) {
            // The clean path passes true and then calls overridePendingTransition(0, 0), which
            // turns off the activity animation; the result is null if the fragment has no
            // activity.
            manager.viewModel.pageManagement.notifyExitTransitionEnd(true)
            (manager.sectionPage.pageInstance as PhotoFragment).exitExecutor.exit()
            (manager.sectionPage.pageInstance as PhotoFragment).activity?.overridePendingTransition(0, 0)
        } else {
            manager.viewModel.pageManagement.notifyExitTransitionEnd(false)
            (manager.sectionPage.pageInstance as PhotoFragment).exitExecutor.exit()
        }
}
