// Stand-in for the cloud SDK's cached sync state read outcome.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;

public class GetSyncStateCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final CloudSyncState cloudSyncState;

    public GetSyncStateCacheResult(boolean isSuccess, CloudSyncState cloudSyncState) {
        this(isSuccess, "", cloudSyncState);
    }

    public GetSyncStateCacheResult(boolean isSuccess, String errorMsg, CloudSyncState cloudSyncState) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.cloudSyncState = cloudSyncState;
    }
}
