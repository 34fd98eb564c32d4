/*
 * Adapts network progress callbacks to an AI repair request's file listener. It routes them to
 * upload or download reporting by progressType, and passes request begin and end times straight
 * through.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.AiRepairPhotoRequest
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnGetConsumeTimeListener

internal class AiRepairProgressListener(
    private val request: AiRepairPhotoRequest,
    private val progressType: Int) : ProgressListener, OnGetConsumeTimeListener {

    override fun onGetBeginAndEndTime(requestBeginTime: Long, requestEndTime: Long) {
        request.fileListener.onGetBeginAndEndTime(requestBeginTime, requestEndTime)
    }

    override fun progress(progress: Long, max: Long, notified: Boolean) {
        // progressType 0 means upload, and any other value is treated as download. For example, 1
        // with notified=true reports download progress and then calls onSuccess.
        when (progressType) {
            0 -> {
                request.fileListener.uploadProgress(progress, max, notified)
            }

            else -> {
                request.fileListener.downloadProgress(progress, max, notified)
                if (notified) {
                    request.fileListener.onSuccess()
                }
            }
        }
    }
}
