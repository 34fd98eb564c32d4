/*
 * A no-argument action that starts downloading the shared origin files for the section's selected
 * path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

private class SelectedOriginDownloadAction(private val section: PhotoSharedMediaSection)
        : Function0<Unit> {
    override operator fun invoke() {
        downloadSharedOrigin()
    }

    private fun downloadSharedOrigin() {
        // selectpath is read each time the action runs, not when the action is created.
        section.viewModel.sharedMedia.startDownloadSharedOriginFiles(section.viewModel.sharedMedia.selectpath, true)
    }
}
