/*
 * Starts the pull-down exit by notifying the manager and page management, then marks the state
 * EXIT_RUNNING.
 */
package com.oplus.gallery.photo_page.ui.transition

import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager.TransitionState2

class ExitNotifier(
    private val manager: PhotoPageTransitionManager,
) : () -> Unit {
    override fun invoke() {
        manager.notifyPullDownStart()
        manager.viewModel.pageManagement.notifyExitTransitionStart()
        manager.transitionState = TransitionState2.EXIT_RUNNING
    }
}
