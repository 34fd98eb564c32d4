/*
 * Deferred action that asks the section's shared media view model to show the download finish
 * message.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

class ShowDownloadResultLambda(private val section: PhotoSharedMediaSection) : () -> Unit {
    override fun invoke() {
        section.viewModel.sharedMedia.showDownloadFinishResultMsg()
    }
}
