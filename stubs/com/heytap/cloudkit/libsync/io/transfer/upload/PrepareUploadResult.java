// Stand-in for the cloud SDK's upload preparation outcome.
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class PrepareUploadResult {
    private final boolean success;
    private final boolean exist;
    private final CloudKitError cloudSyncError;

    public PrepareUploadResult(boolean success, boolean exist, CloudKitError cloudSyncError) {
        this.success = success;
        this.exist = exist;
        this.cloudSyncError = cloudSyncError;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isExist() {
        return exist;
    }

    public CloudKitError getCloudSyncError() {
        return cloudSyncError;
    }
}
