/*
 * Handles the end of a cloud video file download. On success it turns on immersion interaction for
 * the page and starts playback through the view model; on failure it only logs a warning with the
 * error code and message.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.foundation.util.debug.GLog

internal class DownloadCloudVideoFilesFinishListener(
    private val finishCallback: (() -> Unit)?,
    private val viewModel: PhotoPlaybackViewModel
) : FinishListener {
    /**
     * Called when download of cloud video files is complete
     */
    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
        // This runs before the success check, so the callback fires on both success and failure; a
        // null callback is skipped.
        finishCallback?.invoke()

        if (success) {
            viewModel.pageViewModel.pageManagement.changeImmersionInteractive(true)
            viewModel.startPlayback()
        } else {
            GLog.w(
                "PhotoPlaybackViewModel",
                "downloadVideoFiles but fail, errCode:$errCode errMsg:$errMsg"
            )
        }
    }
}
