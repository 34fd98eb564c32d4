/*
 * Sliced download used for files that are not small. The transfer itself is driven by the
 * inherited logic of CloudBaseLargerFileDownloadTask, and this class only supplies the work for
 * each slice. Each slice becomes a CloudSliceFileDownloadTask, a Callable that yields a
 * CloudSliceFileResult and reads from the file's ioUrl.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.concurrent.Callable;

class CloudLargerFileDownloadTask extends CloudBaseLargerFileDownloadTask {

    public CloudLargerFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                       CloudIOTransferListener ioTransferListener) {
        super(transferContext, cloudIOFile, cloudDataType, ioTransferListener);
    }

    /**
     * Returns a new task on every call. The Callable is not run here, so when and on which thread
     * it executes is up to the caller.
     */
    @Override
    public Callable<CloudSliceFileResult> createCloudSliceCallable(TransferContext transferContext, CloudSliceFile cloudSliceFile,
                                                                   CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                                                   CloudSliceFileListener sliceFileListener) {
        return new CloudSliceFileDownloadTask(transferContext, cloudSliceFile, cloudIOFile, cloudDataType, sliceFileListener);
    }

}
