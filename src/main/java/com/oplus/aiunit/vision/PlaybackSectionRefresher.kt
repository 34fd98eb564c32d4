/*
 * Callback that refreshes the playback section's state each time it fires and ignores the Boolean
 * it receives, including null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

class PlaybackSectionRefresher(
    private val section: PhotoPlaybackSection,
) : (Boolean?) -> Unit {
    override fun invoke(ignored: Boolean?) {
        section.updatePlaybackState()
    }
}
