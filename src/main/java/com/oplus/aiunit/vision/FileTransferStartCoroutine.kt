/*
 * Runs one GFileTransferTask from a suspend context while a long background task quota entry is
 * held for the scheduler's app context. The entry is added before the task starts and removed
 * after start returns. Both calls use the same tag string, so they act as a pair.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferScheduler

object FileTransferStartCoroutine {
    private const val TAG = "GFileTransferScheduler"

    suspend fun startTransferFile(scheduler: GFileTransferScheduler, transferTask: GFileTransferTask) {
        LongBgTaskQuotaManager.add(scheduler.appContext, "GFileTransferScheduler.startTransferFile")
        // The file path is masked with PathMask before it is written to the debug log.
        GLog.d(TAG) {
            StringBuilder("[FileTransfer][startTransferFile] path: ").append(
                    PathMask.mask(
                            transferTask.file.filePath
                    )
            ).append(" priority: ").append(
                    transferTask.priorityType
            ).append(" cloudThumbInfo: ").append(
                    transferTask.file.localFileStatus
            ).toString()
        }
        transferTask.start(null)
        LongBgTaskQuotaManager.remove(scheduler.appContext, "GFileTransferScheduler.startTransferFile")
    }
}
