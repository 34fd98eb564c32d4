/*
 * Downloads a larger file in ranges from its URL. It reuses CloudBaseLargerFileDownloadTask and
 * supplies only the per-slice work unit, so each CloudSliceFile is fetched by a
 * CloudUrlSliceDownloadTask.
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

class CloudUrlRangeDownloadTask extends CloudBaseLargerFileDownloadTask {
    public CloudUrlRangeDownloadTask(TransferContext context, CloudIOFile cloudIOFile, CloudDataType dataType, CloudIOTransferListener transferListener) {
        super(context, cloudIOFile, dataType, transferListener);
    }

    /**
     * A new Callable is built for each slice, and the context, slice, file, data type and listener
     * are passed through unchanged.
     */
    @Override
    public Callable<CloudSliceFileResult> createCloudSliceCallable(TransferContext context, CloudSliceFile sliceFile, CloudIOFile ioFile, CloudDataType dataType, CloudSliceFileListener listener) {
        return new CloudUrlSliceDownloadTask(context, sliceFile, ioFile, dataType, listener);
    }

}
