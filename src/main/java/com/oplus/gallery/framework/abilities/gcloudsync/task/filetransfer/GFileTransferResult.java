/*
 * A TaskResult carrying GFileMetaData for file transfers; the constructor takes only the success
 * flag and always starts the result code at NOT_INIT.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer;

import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResult;
import com.oplus.gallery.framework.abilities.gcloudsync.base.TaskResultCode;
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData;

public final class GFileTransferResult extends TaskResult<GFileMetaData> {
    public GFileTransferResult(boolean success) {
        super(success, TaskResultCode.NOT_INIT);
    }
}
