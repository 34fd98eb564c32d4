/*
 * Runs on a focus change to decide playback: it drops the current player if the focused media
 * differs from the remembered key, or plays again after a background pause when auto play applies,
 * then clears the key and refreshes playback info.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

internal class PlaybackFocusChangeHandler(
    private val viewModel: PhotoPlaybackViewModel
) : (PageOperationState) -> Unit {

    override fun invoke(operState: PageOperationState) {
        // While playback is suppressed it only remembers the focused id, which a later call
        // compares against; for example key "a" and focus "b" later clear the player.
        if (viewModel.isSuppressPlaybackPage()) {
            viewModel.currentMediaKey =
                viewModel.getFocusItemData()?.id
            return
        }
        val isSuppressPending = viewModel.isPausePlayOnEnterBackground
        if (viewModel.isPausePlayOnEnterBackground) {
            viewModel.isPausePlayOnEnterBackground = false
            viewModel.setupPlaybackStatusWhileFocusChanged()
        }
        val focusItemId = viewModel.getFocusItemData()?.id
        val mediaChanged =
            viewModel.currentMediaKey != null && focusItemId != viewModel.currentMediaKey
        val autoPlayAfterSuppress = isSuppressPending && viewModel.shouldAutoPlay()
        if (mediaChanged) {
            viewModel.clearCurrentPlayer()
        } else if (autoPlayAfterSuppress) {
            viewModel.play(null)
        }
        viewModel.currentMediaKey = null
        viewModel.updatePlaybackInfo()

    }
}
