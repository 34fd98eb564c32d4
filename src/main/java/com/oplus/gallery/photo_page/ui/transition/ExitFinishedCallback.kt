/*
 * Marks the exit transition as finished and exits the photo page once; a call that finds the state
 * already EXIT_FINISHED only logs and returns.
 */
package com.oplus.gallery.photo_page.ui.transition

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager.TransitionState2

private const val TAG = "PhotoPageTransitionManager"

class ExitFinishedCallback(
    private val manager: PhotoPageTransitionManager,
    private val shouldCleanPageTransition: Boolean
) : (String) -> Unit {
    /**
     * The string only labels the log line and does not change the outcome.
     */
    override fun invoke(onFinishedCallback: String) {
        if (manager.transitionState == TransitionState2.EXIT_FINISHED) {
            GLog.d(TAG, msgBlock = { "[doExitPositionTransition] has been finished return" })
            return
        } else {
            GLog.d(
                TAG,
                msgBlock = { "[doExitPositionTransition] $onFinishedCallback shouldCleanPageTransition: $shouldCleanPageTransition" }
            )
        }
        // Setting the state before exitPhotoPage means any later call, including one made while
        // exitPhotoPage runs, takes the early return.
        manager.transitionState = TransitionState2.EXIT_FINISHED
        manager.exitPhotoPage(shouldCleanPageTransition)
    }
}
