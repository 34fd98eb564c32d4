/*
 * A no-argument callback that goes through the section's view model to its shared-media part and
 * asks that part to show the message.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

/**
 * 显示共享媒体下载完成的结果提示
 */
class DownloadFinishResultAction(private val section: PhotoSharedMediaSection) :
    () -> Unit {

    override fun invoke() {
        val vm = section.viewModel.sharedMedia
        vm.showDownloadFinishResultMsg()
    }
}
