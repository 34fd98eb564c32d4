/*
 * Copies a photo page transition into the page management view model's live values: the exit and
 * enter makers, background colors and thumbnail positions. It then asks the view model to refresh
 * its transition preview data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class PhotoPageTransitionObserver(private val viewModel: PhotoPageManagementViewModel) :
    (PhotoInputArgumentsViewModel.Transition) -> Unit {
    override fun invoke(value: PhotoInputArgumentsViewModel.Transition) {
        viewModel._exitTransitionMaker.setOrPostValue(value.exitTransition)
        viewModel._enterTransitionMaker.setOrPostValue(value.enterTransition)
        // Without background colors the page background transition keeps its last value.
        value.enterTransition.backgroundColors?.let { viewModel._pageBackgroundTransition.setOrPostValue(it) }
        viewModel._enterThumbnailPositionTransition.setOrPostValue(value.enterTransition.thumbnailPositions)
        // Called after all the values are pushed, with "transition" as its argument.
        viewModel.updateTransitionPreviewDataIfNeeded("transition")
    }
}
