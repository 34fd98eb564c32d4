package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri

private class VideoPlayPauseAction(
    private val tracker: VideoPlayProductTracker,
    private val uriKey: Uri,
) : (Long) -> Unit {
    /**
     * Closes the interval opened by the resume action and adds its length to playedTime. Repeated
     * pauses add nothing.
     */
    override fun invoke(time: Long) {
        tracker.viewModel.track.trackVideoPlayerOperation("play_or_pause", "0")
        tracker.playbackInfos[uriKey]?.let { playBackTrackInfo ->
            if (playBackTrackInfo.playStartTime != 0L) {
                playBackTrackInfo.playedTime += time - playBackTrackInfo.playStartTime
                playBackTrackInfo.playStartTime = 0L
            }
        }
    }
}
