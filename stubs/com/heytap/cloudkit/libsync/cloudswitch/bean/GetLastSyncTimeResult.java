// Stand-in for the cloud SDK's last sync time outcome.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetLastSyncTimeResult {
    private final CloudKitError cloudKitError;
    private final long lastSyncTime;

    public GetLastSyncTimeResult(CloudKitError cloudKitError) {
        this(cloudKitError, 0L);
    }

    public GetLastSyncTimeResult(CloudKitError cloudKitError, long lastSyncTime) {
        this.cloudKitError = cloudKitError;
        this.lastSyncTime = lastSyncTime;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }
}
