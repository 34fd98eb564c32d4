/*
 * Tells the playback section's page management that the navigation bar height is stable, always
 * passing true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

internal class NaviBarHeightStableLambda(private val section: PhotoPlaybackSection) : () -> Unit {
    override fun invoke() {
        section.viewModel.pageManagement.notifyNaviBarHeightStable(true)
    }
}
