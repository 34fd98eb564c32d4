/*
 * Sets the mute flag on the view model's current playback control.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal suspend fun PhotoPlaybackViewModel.muteCoroutine(
    isMute: Boolean
) { playbackControlManager.curPhotoPlaybackControl.isMute = isMute }
