/*
 * Handles a focus thumbnail event by asking the page management view model to update its
 * transition preview data, running the call inside a trace section with a fixed label.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

internal class FocusThumbnailHandler(private val viewModel: PhotoPageManagementViewModel) : (PhotoContentLoadingViewModel.FocusThumbnail) -> Unit {
    override fun invoke(p1: PhotoContentLoadingViewModel.FocusThumbnail) {
        GTrace.trace({ "PhotoPageManagementViewModel.focusPagerThumbnail" }) {
            viewModel.updateTransitionPreviewDataIfNeeded("focusPagerThumbnail")
        }
    }
}
