package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

/**
 * Notifies the page management that the navigation bar height is not stable.
 */
class NaviBarHeightStableAction(
    private val section: PhotoPlaybackSection,
) : () -> Unit {
    override fun invoke() {
        // Always passes false, whatever the state of the section.
        section.viewModel.pageManagement.notifyNaviBarHeightStable(false)
    }
}
