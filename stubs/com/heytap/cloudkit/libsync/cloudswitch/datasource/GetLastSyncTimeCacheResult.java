// Stand-in for the cloud SDK's cached last sync time read outcome.
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

public class GetLastSyncTimeCacheResult {
    public final boolean isSuccess;
    public final String errorMsg;
    public final long lastSyncTime;

    public GetLastSyncTimeCacheResult(boolean isSuccess, long lastSyncTime) {
        this(isSuccess, "", lastSyncTime);
    }

    public GetLastSyncTimeCacheResult(boolean isSuccess, String errorMsg, long lastSyncTime) {
        this.isSuccess = isSuccess;
        this.errorMsg = errorMsg;
        this.lastSyncTime = lastSyncTime;
    }
}
