/*
 * Uploads cloud switch states and keeps a cross-process private int that records whether the sync
 * switch's last upload is still pending. Callers can report a given state on the network thread
 * pool, or ask for the pending one to be resent; a resend reads the cached sync switch and passes
 * it to reportImpl. The singleton registers itself as a network observer when it is created, so
 * the first connection event resends the cached state without checking the pending flag.
 * reportImpl and reportUnSyncSwitchImpl are synchronized on the instance, so their uploads do not
 * overlap.
 */
package com.heytap.cloudkit.libsync.cloudswitch.report;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchSyncType;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRepository;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudSwitchReportManager implements CloudNetStateUtil.NetChangeObserver {
    private static final String TAG = "CloudSwitchReportManager";

    private CloudSwitchReportManager() {
        // Registration happens once, when Holder creates the instance, so the observer is active
        // before any caller uses the manager.
        init();
    }

    /**
     * Creation is lazy and thread-safe because the JVM initializes Holder only on first access.
     */
    public static CloudSwitchReportManager getInstance() {
        return Holder.cloudSwitchReportManager;
    }

    /**
     * Whether unsynced switch state is still to be reported on the next network connection
     */
    private boolean isOnNetConnectedReport = true;

    private void init() {
        CloudNetStateUtil.registerObserver(this);
    }

    public static class Holder {
        private static final CloudSwitchReportManager cloudSwitchReportManager = new CloudSwitchReportManager();

        private Holder() {

        }
    }

    /**
     * Report the switch status of the specified type
     *
     * @param cloudSwitchState
     */
    private void reportStateImpl(CloudSwitchState cloudSwitchState) {
        reportImpl(cloudSwitchState);
    }

    /**
     * Synchronous entry that checks login and the pending flag first; any exception is logged and
     * swallowed rather than propagated.
     */
    public void runUnSyncSwitchReport() {
        try {
            reportUnSyncSwitchImpl(false);
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitch exception " + e.getMessage());
        }
    }

    /**
     * Returns true only for a logged-in user whose stored sync type equals NO_SYNC; a missing
     * entry reads as -1.
     */
    private boolean needSyncSwitchReport() {
        //Only logged-in users can report
        boolean isLogin = CloudAccountManager.getInstance().isLogin();
        if (!isLogin) {
            CloudSwitchLogger.w(TAG, "needSyncSwitchReport not login");
            return false;
        }
        int syncType = CloudAcrossProcSpMgr.getInstance()
                .getInt(CloudKitSwitchConfig.getSyncSwitchName(), CloudDataType.PRIVATE, -1);
        CloudSwitchLogger.i(TAG, "needSyncSwitchReport syncType:" + syncType);
        if (syncType == CloudSwitchSyncType.NO_SYNC.getSyncType()) {
            return true;
        }

        return false;
    }

    /**
     * Writes the flag only when the state belongs to the configured sync switch, so states of
     * other switches leave it untouched. Failures are logged and not thrown, so the upload in
     * reportImpl still goes ahead.
     */
    private void setSyncSwitchNeedReport(CloudSwitchState cloudSwitchState,
            CloudSwitchSyncType cloudSwitchSyncType) {
        try {
            if (CloudKitSwitchConfig.getSyncSwitchName().equals(cloudSwitchState.getSwitchName())) {
                CloudAcrossProcSpMgr.getInstance().setInt(CloudKitSwitchConfig.getSyncSwitchName(),
                        cloudSwitchSyncType.getSyncType(), CloudDataType.PRIVATE);
                CloudSwitchLogger.i(TAG, "setSyncSwitchNeedReport cloudSwitchSyncType:"
                        + cloudSwitchSyncType.getSyncType() + " cloudSwitchState:" + cloudSwitchState);
            }
        } catch (Exception exception) {
            CloudSwitchLogger.e(TAG, "setSyncSwitchNeedReport exception :" + exception.getMessage());
        }
    }

    /**
     * Report the switch status of the specified type asynchronously
     *
     * @param cloudSwitchState
     */
    public void report(CloudSwitchState cloudSwitchState) {

        // Returns at once; the upload runs on the network pool and its outcome is only logged.
        CloudThreadPoolUtil.executeNetRunable(() -> {
            reportStateImpl(cloudSwitchState);
        });
    }

    @Override
    public void onNetChange(int statusCode) {

    }

    @Override
    public void onNetConnected() {
        // Fires a single time for this instance: after the first connected callback returns, the
        // flag is cleared even if the upload reported an error.
        if (isOnNetConnectedReport) {
            CloudSwitchLogger.i(TAG, "onNetConnected reportUnSyncSwitchImpl");
            reportUnSyncSwitchImpl(true);
            isOnNetConnectedReport = false;
        }
    }

    /**
     * Upload the switch status and record whether it has been synced
     */
    public synchronized void reportImpl(CloudSwitchState cloudSwitchState) {
        CloudSwitchLogger.i(TAG, "reportImpl start " + cloudSwitchState);
        // Marking NO_SYNC before the request means that a failure or interruption during the
        // upload leaves the state flagged for a later resend.
        setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.NO_SYNC);
        SetSwitchStateResult setSwitchStateResult = CloudHttpSwitchRepository.uploadSwitchState(cloudSwitchState);
        if (setSwitchStateResult.getCloudKitError().isSuccess()) {
            CloudSwitchLogger.i(TAG, "reportImpl success " + cloudSwitchState);
            // Only a successful response clears the flag; on error it stays NO_SYNC, so the next
            // runUnSyncSwitchReport call passes needSyncSwitchReport and uploads again.
            setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.SYNCED);
        } else {
            CloudSwitchLogger.e(TAG, "reportImpl error " + setSwitchStateResult.getCloudKitError() + " " + cloudSwitchState);
        }
    }

    public void reportUnSyncSwitch() {
        CloudThreadPoolUtil.executeNetRunable(this::runUnSyncSwitchReport);
    }

    public synchronized void reportUnSyncSwitchImpl(boolean isFromNetConnected) {
        // The network-connected path skips the login and flag check and resends whatever the cache
        // holds.
        if (!isFromNetConnected) {
            boolean isNeedSyncReport = needSyncSwitchReport();
            if (!isNeedSyncReport) {
                CloudSwitchLogger.i(TAG, "reportUnSyncSwitch no need report ");
                return;
            }
        }
        // The state that gets resent is read from the switch cache by the sync switch name, not
        // taken from an earlier report call, so the cache must hold the value to upload.
        GetSwitchCacheResult switchCacheResult = CloudSwitchCacheDataSource.getSwitch(CloudAppContext.getAppContext(),
                CloudKitSwitchConfig.getSyncSwitchName());
        if (!switchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches getSwitchCacheResult fail "
                    + switchCacheResult.errorMsg);
            return;
        }
        CloudSwitchState cloudSwitchState = switchCacheResult.cloudSwitchState;
        if (cloudSwitchState == null) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches cloudSwitchState is null ");
            return;
        }
        reportImpl(cloudSwitchState);
    }
}
