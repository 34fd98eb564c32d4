/*
 * Responds to casting being turned on or off by moving playback between the casting control and a
 * local control chosen by the view model. It reads the position of the current control and pauses
 * it, then switches the manager's current control. It then restores that position on the new
 * control and asks it to play. The manager's curPhotoPlaybackControl is shared state, so it must
 * be read before the switch to get the old position and after the switch to get the new control.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackControlType
import com.oplus.gallery.standard_lib.codec.player.AVController

class CastingPlaybackStateObserver(
    val viewModel: PhotoPlaybackViewModel
) : (Boolean) -> Unit {
    override fun invoke(isCasting: Boolean) {
        val isCastingPlayback =
            viewModel.playbackControlManager.playbackControlType == PlaybackControlType.CASTING_PLAYBACK
        GLog.d(
            "PhotoPlaybackViewModel"
        ) { "[subscribeStatesFromViewModel] outputChannels.observeForever isCasting=$isCasting isCastingPlayback=$isCastingPlayback" }

        // Nothing changes when the requested mode already matches the active type, for example
        // when isCasting is true while CASTING_PLAYBACK is already in use.
        if (isCasting && isCastingPlayback || !isCasting && !isCastingPlayback) {
            return
        }

        // The position is captured before the switch, because after it curPhotoPlaybackControl
        // refers to the new control.
        val position =
            viewModel.playbackControlManager.curPhotoPlaybackControl.currentPosition
        viewModel.playbackControlManager.curPhotoPlaybackControl
            .changePlayerState(PlaybackState.PAUSED, null)

        val playbackControlType = if (isCasting) PlaybackControlType.CASTING_PLAYBACK
        else viewModel.selectPhotoPlaybackControlType()
        viewModel.playbackControlManager.switchPlaybackControl(playbackControlType)
        val photoPlaybackControl = viewModel.playbackControlManager.curPhotoPlaybackControl

        GLog.d(
            "PhotoPlaybackViewModel"
        ) { "[subscribeStatesFromViewModel] position=$position playbackControlType=$playbackControlType" }
        // A loaded player can seek at once. Otherwise the position is recorded on the control and
        // a PLAYING state is requested.
        if (photoPlaybackControl.currentPlayingInfo.loadingState == AVController.LoadingState.LOADED) {
            photoPlaybackControl.seekTo(position)
        } else {
            photoPlaybackControl.recordPosition(position)
            photoPlaybackControl.changePlayerState(PlaybackState.PLAYING, null)
        }

        // Both branches end with this PLAYING request, made on the control that is current after
        // the switch.
        viewModel.playbackControlManager.curPhotoPlaybackControl
            .changePlayerState(PlaybackState.PLAYING, null)
    }
}
