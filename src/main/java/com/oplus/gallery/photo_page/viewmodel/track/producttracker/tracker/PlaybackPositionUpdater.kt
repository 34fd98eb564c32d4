/*
 * Records the given time as playerStartRenderTime of the playback entry for its key, and does
 * nothing when no entry exists.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import android.net.Uri

private class PlaybackPositionUpdater(private val tracker: VideoPlayProductTracker, private val key: Uri) :
    (Long) -> Unit {
    override fun invoke(time: Long) {
        tracker.playbackInfos[key]?.apply {
            playerStartRenderTime = time
        }
    }
}
