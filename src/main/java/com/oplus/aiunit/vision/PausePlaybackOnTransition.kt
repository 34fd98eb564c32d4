/*
 * Pauses playback when a photo page transition fires. It fetches the playback control for the view
 * model's selected control type. Only when that control is currently playing is it switched to
 * paused with a pause request; otherwise nothing changes.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class PausePlaybackOnTransition(private val viewModel: PhotoPlaybackViewModel) : (PhotoPageTransitionManager.TransitionArgument) -> Unit {
    override fun invoke(argument: PhotoPageTransitionManager.TransitionArgument) {
        val control = viewModel.playbackControlManager
            .getPlayBackControl(viewModel.selectPhotoPlaybackControlType())
            .takeIf { control -> control.isPlaying }
        control?.changePlayerState(PlaybackState.PAUSED, PlaybackRequest.PAUSE)
    }
}
