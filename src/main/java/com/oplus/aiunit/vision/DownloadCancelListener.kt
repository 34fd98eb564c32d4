/*
 * Cancels the original-file download task when the dialog is dismissed through any button other
 * than the positive one.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask

class DownloadCancelListener(
    private val task: OrigDownloadTask,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Both branches do the same thing, so the value of kind does not change the outcome.
        when (kind) {
            0 -> {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    task.cancel()
                }
            }

            else -> {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    task.cancel()
                }
            }
        }
    }
}
