/*
 * Dialog button handler for the photo page's shared media section, in which type alone picks the
 * action. Type 0 deletes the selected paths and tracks a "delete" click, type 1 only tracks
 * "cancel", and any other value stops the origin file downloads and then shows the download result
 * message. The pressed button index is not consulted, and both tracking calls pass the section's
 * current selectpath.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

class PhotoSharedMediaClickListener(val photoSharedMediaSection: PhotoSharedMediaSection, val type: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                (photoSharedMediaSection.viewModel as PhotoViewModel).sharedMedia.deleteSelectedFiles(
                    photoSharedMediaSection.viewModel.sharedMedia.selectpath
                )
                photoSharedMediaSection.viewModel.sharedMedia.trackPageSelectModelClick(
                    photoSharedMediaSection.viewModel.sharedMedia.selectpath,
                    "delete"
                )
            }

            1 -> {
                photoSharedMediaSection.viewModel.sharedMedia.trackPageSelectModelClick(
                    photoSharedMediaSection.viewModel.sharedMedia.selectpath,
                    "cancel"
                )
            }

            else -> {
                photoSharedMediaSection.viewModel.sharedMedia.stopDownloadSharedOriginFiles()
                photoSharedMediaSection.viewModel.sharedMedia.showDownloadFinishResultMsg()
            }
        }
    }
}
