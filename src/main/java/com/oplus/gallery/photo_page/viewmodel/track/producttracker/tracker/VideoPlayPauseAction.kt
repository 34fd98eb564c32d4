package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri

private class VideoPlayPauseAction(
    private val tracker: VideoPlayProductTracker,
    private val uriKey: Uri,
) : (Long) -> Unit {
    /**
     * Only the first pause after a resume is recorded. Repeated pauses keep the earliest
     * timestamp.
     */
    override fun invoke(time: Long) {
        tracker.viewModel.track.trackVideoPlayerOperation("play_or_pause", "0")
        tracker.playbackInfos[uriKey]?.let { playBackTrackInfo ->
            if (playBackTrackInfo.playStartTime == 0L) {
                playBackTrackInfo.playStartTime = time
            }
        }
    }
}
