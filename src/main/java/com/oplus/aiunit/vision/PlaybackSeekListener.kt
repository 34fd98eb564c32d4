/*
 * Ignores the playback info it receives and, on each call, asks the presentation view model to
 * seek to any pending position.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PresentationPlaybackViewModel

class PlaybackSeekListener(private val viewModel: PresentationPlaybackViewModel) : (PlaybackInfo?) -> Unit {
  override fun invoke(playbackInfo: PlaybackInfo?) {
    this@PlaybackSeekListener.viewModel.seekToPendingPositionIfNeeded()
  }
}
