/*
 * Cancels a cloud file download when the owning task is cancelled, optionally logging the
 * requester's original resource first. The requester is used only for its debug flag and resource,
 * and the task id is used only for the cancel call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.taskscheduling.IOnCancelListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.CloudMediaBitmapRequester

/**
 * 云同步下载任务取消监听器。当 [onCancel] 被调用时，
 * 通过 [ApiDmManager.cloudSyncDM] 调用 [cancelFileTask] 取消对应 taskId 的文件传输任务。
 */
class CloudDownloadCancelListener(private val requester: CloudMediaBitmapRequester, private val taskId: Int) :
    IOnCancelListener {
    override fun onCancel() {
        // Logging happens only in debug mode; the cancel below runs in every case.
        if (requester.debug) {
            GLog.d(
                "CloudMediaBitmapRequester",
                StringBuilder("[onCancel] cancel download ").append(requester.originalResource).toString()
            )
        }
        ApiDmManager.cloudSyncDM.cancelFileTask(taskId)
    }
}
