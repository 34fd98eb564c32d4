/*
 * Copies the preview transition's current progress into the manager's enter-transition progress,
 * reading it at the moment of each call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

class TransitionProgressUpdater(
    private val manager: PhotoPageTransitionManager
) : () -> Unit {
    override fun invoke() {
        manager.updateEnterTransitionProgress(manager.previewTransition.currentProgress)
    }
}
