/*
 * Adapts a playback-info callback to the section. The received info, even null, is ignored, and
 * onPlaybackInfoChanged is called.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

class PlaybackInfoCallback(private val section: PhotoPlaybackSection) : (PlaybackInfo?) -> Unit {
    override fun invoke(info: PlaybackInfo?) = section.onPlaybackInfoChanged()
}
