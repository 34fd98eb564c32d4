/*
 * Builds the activity transition for leaving the photo page from the view model's current exit
 * transition maker, or returns null when no maker is set.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.PageTransitionMaker

internal class ActivityTransitionLoader(
    val viewModel: PhotoPageManagementViewModel,
) {

    suspend operator fun invoke(): PageTransitionMaker.PageActivityTransition? {
        return viewModel.exitTransitionMaker.value?.let { maker ->
            val pageContext = viewModel.pageViewModel.context
            // A rotation that has not been set counts as 0.
            val appUiRotation = viewModel.appUiRotation.value ?: 0
            maker.makeActivityTransition(pageContext, appUiRotation)
        }
    }
}
