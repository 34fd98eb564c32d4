/*
 * Resets the photo playback view model's playback state when invoked as a no-argument callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class PlaybackFocusResetAction(
    val viewModel: PhotoPlaybackViewModel,
) : () -> Unit {

    override fun invoke() {
        resetPlayback(viewModel)
    }

    private fun resetPlayback(vm: PhotoPlaybackViewModel) {
        // The retry counter restarts on every reset.
        vm.retryCount = 0
        // Suppressed playback is paused, rewound to the start and kept paused in background;
        // otherwise focus-change setup runs instead.
        if (vm.isSuppressPlaybackPage()) {
            vm.isPausePlayOnEnterBackground = true
            vm.pause()
            vm.seek(0.0)
            vm.updatePlaybackInfo()
        } else {
            vm.setupPlaybackStatusWhileFocusChanged()
        }

        // Both branches end by clearing the pending flag and returning the current control to
        // INITIALIZED.
        vm.hasPendingPlayback = false
        vm.playbackControlManager.curPhotoPlaybackControl
            .changePlayerState(PlaybackState.INITIALIZED, PlaybackRequest.INITIALIZE)
    }
}
