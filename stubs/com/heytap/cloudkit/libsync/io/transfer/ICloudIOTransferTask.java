// Stand-in for the cloud SDK's transfer task.
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public interface ICloudIOTransferTask extends Runnable {
    CloudIOFile getCloudIOFile();
    CloudDataType getCloudDataType();
    boolean isAbortOtherTask();
    void abort(CloudIOFile anotherIOFile, CloudKitError cloudKitError);
    void stop(int stopType, int limitErrorCode);
}
