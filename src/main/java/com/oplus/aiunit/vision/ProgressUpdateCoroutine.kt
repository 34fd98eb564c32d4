/*
 * A suspend lambda that retitles and shows the download task's progress dialog. The title text
 * comes from the task's current download states and the activity held by the task's reference.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadHelper
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CoroutineScope

class ProgressUpdateCoroutine(private val task: OrigDownloadTask) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The warning logs when the activity is gone. It also logs when the activity exists but
        // progressDialog is null, because the let block then yields null.
        task.activityRef.get()?.let { activity ->
            task.progressDialog?.setTitle(
                OrigDownloadHelper.getProgressDialogText(activity, task.downloadStates)
            )
            task.progressDialog?.show()
        } ?: GLog.w("OrigDownloadTask", "ProgressUpdateListener, activity is null ,return")
    }
}
