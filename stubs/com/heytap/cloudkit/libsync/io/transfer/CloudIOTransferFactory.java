// Stand-in for the cloud SDK's transfer task factory: an upload or a download task by the file's
// direction.
package com.heytap.cloudkit.libsync.io.transfer;

import android.content.Context;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudIODownloadTask;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudIOUploadTask;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudIOTransferFactory {
    private CloudIOTransferFactory() {
    }

    public static ICloudIOTransferTask create(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
            CloudIOTransferListener listener) {
        if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
            return new com.heytap.cloudkit.libsync.io.transfer.upload.CloudIOUploadTask(context, cloudIOFile, cloudDataType, listener);
        }
        return new com.heytap.cloudkit.libsync.io.transfer.download.CloudIODownloadTask(context, cloudIOFile, cloudDataType, listener);
    }
}
