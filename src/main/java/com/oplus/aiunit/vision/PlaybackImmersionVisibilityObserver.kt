package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection

/**
 * Listener to update view visibility according to immersive state changes.
 *
 * @param playbackSection playback section
 */
internal class PlaybackImmersionVisibilityObserver(
    private val playbackSection: PhotoConcisePlaybackSection
) : (Boolean) -> Unit {

    /**
     * Forwards each immersion interactivity change unchanged to the playback section.
     */
    override fun invoke(isInteractive: Boolean) {
        playbackSection.updatePlaybackVisibilityOnImmersionInteractiveChanged(isInteractive)
    }

}
