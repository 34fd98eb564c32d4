/*
 * Handles clicks on a playback controller's buttons: type 0 toggles play and pause, and any other
 * type toggles mute. Pressing play starts local items directly. Online-playable videos, and clicks
 * made while focus data is missing, instead go through a PlaybackOnlineVideoChecker that is stored
 * on the controller and given a PlayCallbackImpl to start playback.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlayCallbackImpl
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PlaybackOnlineVideoChecker
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackDefaultUIController
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData

class PlaybackClickListener(
    val playerView: PlaybackDefaultUIController,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            // playBtn
            0 -> {
                if (playerView.isPlaying) {
                    playerView.playbackControl.pause()
                } else {
                    val focusItemViewData = playerView.viewModel.dataLoading.getFocusItemViewData()
                    // For example, a local video with loaded focus data plays at once. Null focus
                    // data, or an online-playable item, takes the checker path instead.
                    if ((focusItemViewData != null) && !focusItemViewData.isOnlinePlayableVideo()) {
                        playerView.playbackControl.play()
                    } else {
                        val currentChecker = playerView.onlineVideoChecker
                        // While an earlier check is unfinished, the click only logs, so two checks
                        // never run together.
                        if ((currentChecker != null) && !currentChecker.isFinished()) {
                            GLog.d("PlaybackDefaultUIController", msgBlock = OnlineVideoCheckingLog())
                        } else {
                            val context = playerView.playbackContext
                            // Without a playback context, the click has no effect.
                            if (context != null) {
                                val checker = PlaybackOnlineVideoChecker(context, playerView.viewModel)
                                // The checker is stored before check() runs, so a click that
                                // arrives during the check sees it as unfinished.
                                playerView.onlineVideoChecker = checker
                                checker.onPlayCallback = PlayCallbackImpl(playerView)
                                checker.check()
                            }
                        }
                    }
                }
            }

            else -> {
                // The current mute state is read and then inverted: muted becomes unmuted, and
                // unmuted becomes muted.
                val muted = playerView.isMuted
                val playbackControl = playerView.playbackControl
                if (muted) {
                    playbackControl.unmute()
                } else {
                    playbackControl.mute()
                }
            }
        }
    }

}
