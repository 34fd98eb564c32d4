package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

/**
 * Tracks HDR video playback changes and disables the HDR image surface when the player changes.
 */
class PhotoBrightenPlaybackObserver(private val section: PhotoBrightenSection) : Function1<PlaybackInfo?, Unit> {
    // Invokes this instance as a function.
    override fun invoke(it: PlaybackInfo?) {
        // Null and non-HDR playback info are ignored.
        if (it != null && it.isHDRVideo) {
            // Acts only when the player token changes, so repeated events from one player don't
            // disable the surface again.
            if (section.playbackInfo?.playerToken != it.playerToken) {
                section.playbackInfo = it
                section.disableHdrImageSurfaceIfNeed()
            }
        }
    }
}
