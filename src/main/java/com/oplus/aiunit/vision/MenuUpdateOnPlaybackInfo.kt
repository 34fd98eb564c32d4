/*
 * Pushes player state changes into the menu data, but only when the focused item is an online
 * playable video and its state differs from the stored one. Without focus item data nothing
 * happens, not even the stored state update.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

class MenuUpdateOnPlaybackInfo(viewModel: PhotoMenuControlViewModel) : (PlaybackInfo?) -> Unit {
    private val viewModel :PhotoMenuControlViewModel
    init {
        this.viewModel = viewModel
    }
    override fun invoke(playbackInfo: PlaybackInfo?) {
        val data : PhotoItemViewData? = viewModel.pageViewModel.dataLoading.getFocusItemViewData()
        data?.also { viewData ->
            val checkPlayerStateChanged: Boolean = viewModel.loadingState != playbackInfo?.playerState && viewData.isOnlinePlayableVideo()
            // Stored even when no emit follows, so later calls compare against the latest state.
            viewModel.loadingState = playbackInfo?.playerState

            if (checkPlayerStateChanged) {
                GLog.d("PhotoMenuControlViewModel", 3) {
                    LogMessageBuilder.newLogBuilder("[subscribeStatesFromViewModel] updateMenu ")
                        .append(playbackInfo)
                        .toString()
                }
                // Emits a copy that changes only playerState, keeping the rest of the current menu
                // data.
                viewModel.mutableMenuData.tryEmit(
                    viewModel.mutableMenuData.value.copy(playerState = viewModel.loadingState)
                )
            }
        }
    }
}
