/*
 * When invoked, shows the download-finished result message through the section view model's
 * sharedMedia.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

class SharedMediaDownloadFinishAction(
    private val section: PhotoSharedMediaSection,
) : () -> Unit {

    override fun invoke() {
        section.viewModel.sharedMedia.showDownloadFinishResultMsg()
    }
}
