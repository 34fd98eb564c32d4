// Stand-in for the cloud SDK's slice transfer listener.
package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface CloudSliceFileListener {
    void onProgress(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, long current, long total);
    void onFinish(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, CloudKitError cloudKitError);
}
