/*
 * Responds to a playback info change by refreshing the section and then adapting its layout to the
 * navigation bar, ignoring the Boolean it receives.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

class PlaybackInfoChangedHandler(private val section: PhotoPlaybackSection) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        section.onPlaybackInfoChanged()
        section.adaptPlaybackLayoutToNaviBar()
    }
}
