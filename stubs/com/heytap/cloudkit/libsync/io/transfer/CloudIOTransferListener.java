// Stand-in for the cloud SDK's transfer progress listener.
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudIOTransferListener {
    void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType);
    void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long current, long total);
    void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long intervalTime, long processSize);
    void onResumeProgress(long progress, CloudIOFile cloudIOFile, CloudDataType cloudDataType);
    void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError);
}
