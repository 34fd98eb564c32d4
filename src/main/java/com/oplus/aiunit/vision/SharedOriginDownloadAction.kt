/*
 * When invoked, starts downloading the shared original files for the current selectpath, passing
 * true as the second argument.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

class SharedOriginDownloadAction(private val section: PhotoSharedMediaSection) : () -> Unit {
    override fun invoke() {
        section.viewModel.sharedMedia.startDownloadSharedOriginFiles(section.viewModel.sharedMedia.selectpath, true)
    }
}
