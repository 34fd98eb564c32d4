// Stand-in for the cloud SDK's sync state outcome.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class GetSyncStateResult {
    private final CloudKitError cloudKitError;
    private final int syncState;

    public GetSyncStateResult(CloudKitError cloudKitError) {
        this(cloudKitError, CloudSyncState.DEFAULT.state);
    }

    public GetSyncStateResult(CloudKitError cloudKitError, int syncState) {
        this.cloudKitError = cloudKitError;
        this.syncState = syncState;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public int getSyncState() {
        return syncState;
    }
}
