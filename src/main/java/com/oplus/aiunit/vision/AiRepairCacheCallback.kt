/*
 * Forwards network download progress and a timing callback to the listener inside an
 * AiRepairCacheRequest, and reports success once progress says finished.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.AiRepairCacheRequest
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnGetConsumeTimeListener

class AiRepairCacheCallback(
    private val request: AiRepairCacheRequest,
) : ProgressListener,
    OnGetConsumeTimeListener {
    override fun onGetBeginAndEndTime(begin: Long, end: Long) {
        request.fileListener.onGetBeginAndEndTime(begin, end)
    }

    override fun progress(rate: Long, total: Long, finish: Boolean) {
        request.fileListener.downloadProgress(rate, total, finish)
        // Success is reported only after the final progress update, so the listener sees the
        // finished progress before onSuccess.
        if (finish) {
            request.fileListener.onSuccess()
        }
    }
}
