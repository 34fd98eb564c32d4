package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

internal class PlaybackLayoutHandler(
    private val section: PhotoPlaybackSection
) : (Boolean?) -> Unit {
    /**
     * The value, including null, is ignored; every call readapts the layout.
     */
    override fun invoke(enabled: Boolean?) {
        section.adaptPlaybackLayoutToNaviBar()
    }
}
