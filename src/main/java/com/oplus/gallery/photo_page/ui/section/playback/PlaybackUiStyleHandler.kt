/*
 * Reacts to a playback UI style by giving the section a new controller. THUMBNAIL_SEEKBAR gets a
 * thumbnail controller and DEFAULT_SEEKBAR a default one. Any other style leaves the current
 * controller unchanged.
 */
package com.oplus.gallery.photo_page.ui.section.playback

import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackDefaultUIController
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackThumbnailUIController
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel.PlaybackUiStyle

internal class PlaybackUiStyleHandler(private val section: PhotoPlaybackSection) : (PlaybackUiStyle) -> Unit {
    override fun invoke(style: PlaybackUiStyle) {
        // Each matching call creates a fresh controller, even when the same style arrives again.
        if (style in setOf(PlaybackUiStyle.THUMBNAIL_SEEKBAR, PlaybackUiStyle.DEFAULT_SEEKBAR)) {
            section.setPlaybackUIController(
                if (style == PlaybackUiStyle.THUMBNAIL_SEEKBAR) {
                    PlaybackThumbnailUIController()
                } else {
                    PlaybackDefaultUIController()
                },
            )
        }
    }
}
