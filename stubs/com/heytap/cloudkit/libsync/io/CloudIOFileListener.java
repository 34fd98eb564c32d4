// Stand-in for the cloud SDK's file transfer listener given by the app.
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudIOFileListener {
    void onProgress(CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress);
    void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError);
}
