package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri

/**
 * An interval opened by the pause action is closed here and its length is added to playedTime. For
 * example, a pause at 1000 and a resume at 4000 add 3000.
 */
private class VideoPlayResumeAction(
    private val tracker: VideoPlayProductTracker,
    private val uriKey: Uri,
) : (Long) -> Unit {
    override fun invoke(time: Long) {
        tracker.viewModel.track.trackVideoPlayerOperation("play_or_pause", "1")
        tracker.playbackInfos[uriKey]?.let { playBackTrackInfo ->
            if (playBackTrackInfo.playStartTime != 0L) {
                playBackTrackInfo.playedTime += time - playBackTrackInfo.playStartTime
                playBackTrackInfo.playStartTime = 0L
            }
        }
    }
}
