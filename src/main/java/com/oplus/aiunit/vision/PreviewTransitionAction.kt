/*
 * Asks the transition manager to notify, or schedule notice, that the "previewTransition" enter
 * transition has ended, passing true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

class PreviewTransitionAction(private val manager: PhotoPageTransitionManager) : () -> Unit {
    override fun invoke() {
        manager.notifyOrScheduleEnterTransitionEnd("previewTransition", true)
    }
}
