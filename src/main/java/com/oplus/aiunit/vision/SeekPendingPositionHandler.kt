/*
 * Triggers the view model's pending seek whenever playback info arrives; the info itself, null or
 * not, is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

class SeekPendingPositionHandler(private val model: PhotoPlaybackViewModel) : (PlaybackInfo?) -> Unit {
    override fun invoke(info: PlaybackInfo?) {
        model.seekToPendingPositionIfNeeded()
    }
}
