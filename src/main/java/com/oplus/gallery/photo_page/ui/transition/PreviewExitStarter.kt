/*
 * Begins the preview exit by redrawing the preview thumbnail if present, announcing the pull-down
 * and exit start, setting EXIT_RUNNING and logging.
 */
package com.oplus.gallery.photo_page.ui.transition

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager.TransitionState2

private const val TAG = "PhotoPageTransitionManager"

class PreviewExitStarter(
    private val manager: PhotoPageTransitionManager,
) : () -> Unit {
    override fun invoke() {
        val drawable = manager.previewTransition.previewThumbnail
        // Invalidating the drawable asks the preview view to redraw it; with no thumbnail this
        // step is skipped.
        if (drawable != null) {
            manager.previewTransition.preview.invalidateDrawable(drawable)
        }

        manager.notifyPullDownStart()
        manager.viewModel.pageManagement.notifyExitTransitionStart()
        manager.transitionState = TransitionState2.EXIT_RUNNING
        GLog.d(TAG, msgBlock = { "[doExitPositionTransition] onStart " })
    }
}
