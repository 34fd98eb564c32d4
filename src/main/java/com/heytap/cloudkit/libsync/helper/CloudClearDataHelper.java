/*
 * Clears a signed-out user's private-scope data in two parts. clearUserDataInApp resets the value
 * held by CloudHeaderInterceptor and the metadata sync version. clearUserDataInService deletes IO
 * transfer records and repeat-transfer records. clearUserDataByBizApp runs the app part and also
 * clears user status and the transfer and repeat data through CloudSyncManager.
 */
package com.heytap.cloudkit.libsync.helper;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudClearDataHelper {

    private CloudClearDataHelper() {

    }

    /**
     * Blocking work. User status is cleared first, then the app-side state, and the transfer and
     * repeat deletions come last.
     */
    @WorkerThread
    public static void clearUserDataByBizApp() {
        //clear user status
        CloudSyncManager.getInstance().clearUserStatus();
        //clear app data
        clearUserDataInApp();

        CloudSyncManager.getInstance().deleteTransferFilesByDataType(CloudDataType.PRIVATE);
        CloudSyncManager.getInstance().deleteRepeatRecords(CloudDataType.PRIVATE);
    }

    public static void clearUserDataInApp() {
        CloudHeaderInterceptor.setKitSchr("");
        CloudMetaDataSyncMgr.clearSysVersionByDataType(CloudDataType.PRIVATE);
    }

    public static void clearUserDataInService() {
        CloudHeaderInterceptor.setKitSchr("");
        CloudIOManager.deleteByDataType(CloudDataType.PRIVATE);
        CloudRepeatTransferInterceptor.removeRecords(CloudDataType.PRIVATE);
    }

}
