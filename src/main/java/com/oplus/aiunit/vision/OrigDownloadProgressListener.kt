/*
 * Progress listener that reacts only to a 0 percent update by launching ProgressUpdateCoroutine
 * for the download task on the UI dispatcher in the app scope. Every other percentage is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileprocessor.ProgressUpdateListener
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("LongMethod")
class OrigDownloadProgressListener(
    private val downloadTask: OrigDownloadTask
) : ProgressUpdateListener {
    @Suppress("LongMethod")
    override fun onProgressUpdate(percent: Int) {
        if (percent == 0) {
            AppScope.launch(Dispatchers.UI, block = ProgressUpdateCoroutine(downloadTask))
        }
    }
}
