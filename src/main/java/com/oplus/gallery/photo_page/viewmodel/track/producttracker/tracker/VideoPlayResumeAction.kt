package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri

/**
 * An interval is opened here by recording the resume time as playStartTime; the pause action closes it
 * and adds its length to playedTime. For example, a resume at 1000 and a pause at 4000 add 3000.
 */
private class VideoPlayResumeAction(
    private val tracker: VideoPlayProductTracker,
    private val uriKey: Uri,
) : (Long) -> Unit {
    override fun invoke(time: Long) {
        tracker.viewModel.track.trackVideoPlayerOperation("play_or_pause", "1")
        tracker.playbackInfos[uriKey]?.let { playBackTrackInfo ->
            if (playBackTrackInfo.playStartTime == 0L) {
                playBackTrackInfo.playStartTime = time
            }
        }
    }
}
