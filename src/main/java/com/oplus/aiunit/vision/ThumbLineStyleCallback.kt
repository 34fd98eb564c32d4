/*
 * Runs the supplied callback only when the observed playback UI style is THUMB_LINE. Any other
 * style, null included, is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class ThumbLineStyleCallback(
    private val supportedCallback: () -> Unit,
) : Function1<PhotoPlaybackViewModel.PlaybackUiStyle?, Unit> {
    override fun invoke(uiStyle: PhotoPlaybackViewModel.PlaybackUiStyle?) {
        when(uiStyle) {
            PhotoPlaybackViewModel.PlaybackUiStyle.THUMB_LINE -> supportedCallback()
            else -> { /* do nothing */ }
        }
    }
}
