package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask

/**
 * Builds the message for a transfer whose start was not allowed, passing the file path through
 * PathMask.mask so it is not printed raw.
 */
class FileTransferLog(val transferTask: GFileTransferTask) : Function0<String> {
    override fun invoke(): String {
        return StringBuilder("[FileTransfer][start] allowResult fail. path: ")
            .append(PathMask.mask(transferTask.file.filePath))
            .toString()
    }
}
