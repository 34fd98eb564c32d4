/*
 * Turns off both of the view model's auto-play flags. It then registers its online-video network
 * listener if the focused photo item can be played online, and unregisters that listener
 * otherwise.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class OnlinePlayerNetworkUpdater(private val viewModel: PhotoOnlinePlayerViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.shouldPlayOnWindowFocus = false
        viewModel.shouldPlayAfterGetFocus = false
        val dataViewEntity: DiffedPhotoItemViewData? = viewModel.pageViewModel.dataLoading.diffedFocusViewData.value
        val viewData: PhotoItemViewData? = dataViewEntity?.newItem
        val id: String? = viewData?.id
        // A missing focus entry, item or id gives null, which unregisters the listener even when
        // isOnlinePlayableVideo would return true.
        val playableVideoId = if (id != null && viewModel.isOnlinePlayableVideo()) id else null
        if (playableVideoId != null) {
            viewModel.registerNetworkListener(viewModel.onlineVideoNetworkListener)
        } else {
            viewModel.unregisterNetworkListener(viewModel.onlineVideoNetworkListener)
        }
    }
}
