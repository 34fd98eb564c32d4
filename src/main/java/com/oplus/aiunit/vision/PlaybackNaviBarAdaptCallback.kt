/*
 * Callback that re-adapts the playback layout to the navigation bar on each call. The decoration
 * state argument, which may be null, is never read.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

public class PlaybackNaviBarAdaptCallback(
    private val section: PhotoPlaybackSection,
) : (PhotoDecorationState?) -> Unit {

    override fun invoke(state: PhotoDecorationState?) {
        section.adaptPlaybackLayoutToNaviBar()
    }
}
