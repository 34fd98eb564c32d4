/*
 * Observes playback info for the concise playback section, storing each new value and passing old
 * and new on for comparison.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

internal final class PlaybackInfoChangeListener(
    private val section: PhotoConcisePlaybackSection,
) : Function1<PlaybackInfo?, Unit> {

    override fun invoke(playbackInfo: PlaybackInfo?) {
        // Read before the field is overwritten; otherwise both updates would compare the new value
        // with itself.
        val oldPlaybackInfo = this.section.currentPlaybackInfo
        this.section.currentPlaybackInfo = playbackInfo
        this.section.updatePlaybackInfoIfNeeded(oldPlaybackInfo, playbackInfo)
        // A null value skips the online refresh, which also needs changed info and an
        // online-playable video.
        if (playbackInfo != null &&
            playbackInfo.isPlayInfoChanged(oldPlaybackInfo) &&
            this.section.onlinePlayer.isOnlinePlayableVideo()
        ) {
            this.section.updatePlayViewForOnlineVideo(playbackInfo)
        }
    }
}
