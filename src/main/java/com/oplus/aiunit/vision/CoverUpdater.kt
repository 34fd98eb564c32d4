/*
 * Makes the cover time chosen by sliding the Olive editor's cover when it differs from the current
 * cover time. It refreshes the recommend views and hands the current cover bitmap to the view
 * model. The view model's callback then seeks the video to the new time on the UI dispatcher.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController
import com.oplus.gallery.standard_lib.app.UI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CoverUpdater(private val controller: EditorOliveUIController) : () -> Unit {
    override fun invoke() {
        if (controller.slidingCoverPhotoTimeMs != controller.coverPhotoTimeMs) {
            val newCoverPhotoTime = controller.slidingCoverPhotoTimeMs
            GLog.d(
                "EditorOliveUIController",
                "[updateCurrentCover] new coverPhotoTimeMs: $newCoverPhotoTime"
            )
            // -1 marks that no cover has been chosen yet, so the original recommend view is
            // refreshed once before the first assignment.
            if (controller.coverPhotoTimeMs == -1L) {
                controller.updateOriginalRecommendView()
            }
            controller.coverPhotoTimeMs = controller.slidingCoverPhotoTimeMs
            controller.updateCoverRecommendView()
            // A null currentCoverBitmap skips the view model update and only logs a warning, while
            // a null coverBitmap passes a width and height of 0.
            controller.oliveViewController.currentCoverBitmap?.let { currentCover ->
                controller.viewModel.updateCoverItem(
                    controller.coverPhotoTimeMs,
                    currentCover,
                    controller.coverBitmap?.width ?: 0,
                    controller.coverBitmap?.height ?: 0
                ) {
                    controller.lifecycleScope.launch(Dispatchers.UI) {
                        controller.seekVideoToTime(controller.coverPhotoTimeMs)
                    }
                }
            } ?: GLog.w("EditorOliveUIController", "[updateCurrentCover] currentCoverBitmap is null")
        }
    }
}
