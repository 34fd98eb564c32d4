/*
 * Builds a log line when invoked from the overlay's loading view state, its auto-play flag, its
 * identity hash and the playback info.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

class PlayViewLogLambda(
    private val overlay: PhotoPlaybackOverlay,
    private val playbackInfo: PlaybackInfo,
) : () -> String? {
    override fun invoke(): String? {
        // With no loading view, the loading field prints null instead of failing.
        return "[updatePlayViewForOnlineVideo] loading=${overlay.loadingView?.isShowing()} autoPlay" +
            "=${overlay.playbackViewModel.shouldAutoPlay.value}," +
            "${overlay.hashCode()},$playbackInfo"
    }
}
