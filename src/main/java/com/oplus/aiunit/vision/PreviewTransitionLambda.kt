/*
 * Each call tells the PhotoPageTransitionManager that an enter transition is starting, tagged
 * previewTransition.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

class PreviewTransitionLambda(val manager: PhotoPageTransitionManager) : () -> Unit {
    override fun invoke() {
        manager.notifyEnterTransitionStart("previewTransition")
    }
}
