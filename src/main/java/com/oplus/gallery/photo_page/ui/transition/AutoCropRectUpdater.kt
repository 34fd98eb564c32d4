/*
 * Invoked as a no-argument function, it recomputes the focused item's crop and refreshes the
 * auto-crop thumbnail adapter with that crop, the preview thumbnail and its rotation.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.graphics.Rect
import com.oplus.gallery.photo_page.ui.transition.adapter.PhotoAutoCropTransitionThumbnailAdapter

internal class AutoCropRectUpdater(
    private val manager: PhotoPageTransitionManager,
    private val focusItemRect: Rect,
    private val adapter: PhotoAutoCropTransitionThumbnailAdapter,
) : () -> Unit {
    override fun invoke() {
        // The crop is recomputed on every call from the same focusItemRect captured at
        // construction.
        val autoCropRect = manager.calculateFocusCropRect(focusItemRect)
        adapter.updateParameters(
            manager.previewTransition.previewThumbnail,
            autoCropRect,
            manager.getFocusThumbnailRotation()
        )
    }
}
