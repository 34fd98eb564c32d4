/*
 * Builds the transfer-start log line lazily from a file transfer task.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask

internal class TransferStartLogSupplier(
    private val transferTask: GFileTransferTask,
) : () -> String? {
    /**
     * The task's file path is masked with PathMask before it is logged. The path and the priority
     * name are both read at invoke time, not at construction.
     */
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[FileTransfer][start] path: ")
        .append(PathMask.mask(transferTask.file.filePath))
        .append(" priority:")
        .append(transferTask.priorityType.name)
        .toString()
}
