/*
 * Callback for input-argument features that ignores the features it receives and asks the page
 * management view model to update the seamless transition if needed, once on each call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class SeamlessTransitionUpdater(
    private val viewModel: PhotoPageManagementViewModel,
) : (PhotoInputArgumentsViewModel.Features) -> Unit {

    override fun invoke(features: PhotoInputArgumentsViewModel.Features) {
        viewModel.updateSeamlessTransitionIfNeeded()
    }
}
