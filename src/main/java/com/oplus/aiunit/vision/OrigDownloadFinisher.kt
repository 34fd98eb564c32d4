/*
 * Wraps one original-image download task and winds it down through a single finish call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTrackHelper

/**
 * 关闭下载进度弹窗；若任务已结束，则通知取消监听并上报下载埋点
 */
class OrigDownloadFinisher(private val task: OrigDownloadTask) {
    fun finish() {
        task.progressDialog?.dismiss()
        if (task.isDone) {
            task.cancelListener?.onCancelled()
            // The listener is cleared after notifying, so a later finish does not notify it again.
            // Tracking still runs on each call while the task is done.
            task.cancelListener = null
            OrigDownloadTrackHelper.trackSlimImageDownload(
                task.scene, 1, task.downloadStates
            )
        }
    }
}
