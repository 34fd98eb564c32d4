/*
 * Builds the online video play view log line from the section's loading view state, its auto play
 * flag and the playback info.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

internal class PlaybackLoadingLogMessage(
    private val section: PhotoConcisePlaybackSection,
    private val playbackInfo: PlaybackInfo?
) : () -> String? {
    override fun invoke(): String? {
        // With no loading view the text reads "loading=null"; a null playbackInfo likewise appends
        // "null".
        return StringBuilder("[updatePlayViewForOnlineVideo] loading=").append(section.loadingView?.isShowing())
            .append(" autoPlay=").append(section.playback.shouldAutoPlay.value)
            .append(',').append(playbackInfo).toString()
    }
}
