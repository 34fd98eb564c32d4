/*
 * Updates the presentation view's focused slot to the pager's current selection, either directly
 * or after one hop through the pager's queue. The constructor's argument order picks the mode, and
 * the pager-first form only posts a direct-mode copy to photoPager.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.photopager.PhotoPager

class PresentationContentViewRunnable private constructor(
    private val postToPager: Boolean,
    private val presentationView: PresentationContentView,
    private val photoPager: PhotoPager,
) : Runnable {
    /**
     * View first: reads currentSelection and notifies immediately, passing false.
     */
    constructor(presentationView: PresentationContentView, photoPager: PhotoPager) : this(
        false,
        presentationView,
        photoPager,
    )

    /**
     * Pager first: defers the update until the posted runnable runs.
     */
    constructor(photoPager: PhotoPager, presentationView: PresentationContentView) : this(
        true,
        presentationView,
        photoPager,
    )

    override fun run() {
        if (postToPager) {
            // Defer the focus update to the pager's message queue
            photoPager.post(PresentationContentViewRunnable(presentationView, photoPager))
            return
        }
        val currentIndex = photoPager.currentSelection
        presentationView.notifyPhotoSlotFocusChanged(currentIndex, false)
    }
}
