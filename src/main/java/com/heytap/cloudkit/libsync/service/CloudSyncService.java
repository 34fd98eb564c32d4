/*
 * Runs a bound Android service whose binder stub is the entry point through which client processes
 * drive cloud sync work: metadata backup and recovery, file transfer, space requests, speed and
 * parallelism settings, and clearing of user data or user state. Each stub method logs its
 * arguments and hands off to a static manager or controller, so the service itself holds almost no
 * state. The only instance state is the clear-user-data flag, which is read from the binding
 * intent together with the network-request mark and is consumed later by initCloud. Asynchronous
 * results return through AIDL callbacks supplied by the client, each wrapped so that a failed
 * remote call is logged instead of thrown.
 */
package com.heytap.cloudkit.libsync.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.cta.CloudCtaUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;

public class CloudSyncService extends Service {

    /**
     * Intent extra keys read by updateData on bind. A missing key or missing extras reads as
     * false, so a client that sends neither turns the network-request mark off and leaves user
     * data uncleared.
     */
    public static final String BUNDLE_KEY_ENABLE_NET_REQUEST = "key_enable_request";
    public static final String BUNDLE_KEY_CLEAR_USERDATA = "key_clear_userdata";
    private static final String TAG = "SyncServ";
    private static final String LOG_TAG_STOP_TYPE = "stopType = %s, bizSubErrorCode = %s";
    /**
     * Shared log fragments appended to messages in several stub methods; each starts with its own
     * separator so it can follow other text directly.
     */
    private static final String LOG_TAG_CLOUD_DATA_TYPE = ", cloudDataType:";
    private static final String LOG_TAG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";
    private static final String LOG_TAG_ZONE = ", zone:";
    /**
     * Set from the binding intent in updateData and consumed by initCloud, which clears user data
     * and resets the flag to false. The clear therefore happens at the first initCloud after a
     * bind that asked for it, not at bind time.
     */
    private boolean isNeedClear = false;

    /**
     * Binder implementation returned to clients by onBind. Its methods run on the caller's thread
     * for in-process calls and on binder pool threads for remote ones, so several can run at once.
     * Apart from the block in initCloud, none of them takes a lock; any coordination between
     * concurrent calls is left to the delegated managers.
     */
    private ICloudSyncInterface.Stub mStub = new ICloudSyncInterface.Stub() {
        // Prepares the service for a client session. Expired IO data is removed first, then a
        // pending user-data clear runs, and the push id and process name are recorded last.
        @Override
        public void initCloud(String processName, String pushId) throws RemoteException {
            CloudKitLogUtil.i(TAG, "initCloud  + pid:" + Process.myPid() + ", isClearUserData: " + isNeedClear);

            //检查清理用户数据IO接口传输的文件
            CloudIOManager.deleteExpireData();

            // Locking the service instance makes the test and reset of isNeedClear atomic among
            // concurrent initCloud calls. If two clients call at once, the first clears and resets
            // the flag, and the second sees false and skips the clear.
            synchronized (CloudSyncService.this) {
                if (isNeedClear) {
                    CloudClearDataHelper.clearUserDataInService();
                    isNeedClear = false;
                }
            }

            // Same push-id setter that registerPush uses, so whichever of the two calls runs last
            // decides the stored id.
            CloudAppContext.setAppPushId(pushId);
            CloudCode428Interceptor.setServiceProcessName(processName);
        }

        // Resets per-user request state: the kit-schr header value becomes an empty string, the
        // chosen IO routes are dropped, and a logout is requested from the init manager.
        @Override
        public void clearUserStatus() throws RemoteException {
            //清理用户状态，包含kit-schr以及io线路选择
            CloudHeaderInterceptor.setKitSchr("");
            CloudIORouteController.clear();
            CloudInitManager.requestLogout();
        }

        // The three clearSysVersion variants clear at different scopes: module plus data type,
        // data type only, or module, zone and data type. Each then records a track event tagged
        // with a fixed caller label. getType() is called on cloudDataType for that event, so the
        // type must not be null.
        @Override
        public void clearSysVersionByModule(String module, CloudDataType cloudDataType) throws RemoteException {
            CloudKitLogUtil.i(TAG, "clearSysVersionByModule module:" + module + ", cloudDataType:" + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByModule(module, cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersionByModule",cloudDataType.getType());
        }

        @Override
        public void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException {
            CloudKitLogUtil.i(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersionByDataType",cloudDataType.getType());
        }

        @Override
        public void clearSysVersion(String module, String zone, CloudDataType cloudDataType) throws RemoteException {
            CloudKitLogUtil.i(TAG, "clearSysVersion module:" + module + LOG_TAG_ZONE + zone + LOG_TAG_CLOUD_DATA_TYPE + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersion(module, zone, cloudDataType);
            CloudMetaDataTrack.clearSysVersionStubService("CloudSyncService.clearSysVersion",cloudDataType.getType());
        }

        // Stores the new push id before asking for initialization, so the id is already updated
        // when the init request is made. Unlike initCloud, it does not touch the process name or
        // the clear flag.
        @Override
        public void registerPush(String pushId) throws RemoteException {
            CloudKitLogUtil.i(TAG, "registerPush: " + pushId);
            CloudAppContext.setAppPushId(pushId);

            CloudInitManager.requestInitOnPush();
        }

        // Refreshes the log switch from the app context before logging, starts the backup, and
        // then records a track event that includes the backup token. Results reach the client
        // through the supplied backup callback, which is passed straight to the sync manager.
        @Override
        public void startBackupMetaData(String requestId, String module, String zone,
                                        CloudDataType cloudDataType, int patch, String backupToken, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) throws RemoteException {
            CloudKitLogUtil.updateSysSystemLogOpen(CloudAppContext.getAppContext());
            CloudKitLogUtil.i(TAG, "startBackupMetaData");
            CloudMetaDataSyncMgr.startBackup(requestId, module, zone, cloudDataType, patch, backupToken, iCloudBackupMetaDataInterface);
            CloudMetaDataTrack.startBackupMetaDataStubService(requestId,"CloudSyncService.startBackupMetaData",zone,cloudDataType.getType(),backupToken);
        }

        // The backup stop methods narrow by scope: one task by data type, module and zone, then by
        // module, by data type, or all backups. They only log and delegate. stopType and
        // bizSubErrorCode pass through unchanged and, unlike the start and clear calls, no track
        // event is recorded.
        @Override
        public void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode)
                throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopBackupMetaData, " +
                            "cloudDataType = %s, module = %s, zone = %s, stopType = %s, bizSubErrorCode = %s",
                    cloudDataType, module, zone, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackup(cloudDataType, module, zone, stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopBackupMetaDataByModule, " +
                            "cloudDataType = %s, module = %s, stopType = %s, bizSubErrorCode = %s",
                    cloudDataType, module, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, module, stopType, bizSubErrorCode);
        }

        @Override
        public void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopBackupMetaDataByDataType, " +
                            "cloudDataType = %s, stopType = %s, bizSubErrorCode = %s",
                    cloudDataType, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopAllBackupMetaData, " +
                            "stopType = %s, bizSubErrorCode = %s",
                    stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopAllBackup(stopType, bizSubErrorCode);
        }

        // Mirrors startBackupMetaData without a backup token: refresh the log switch, start
        // recovery with the client's callback, then track. completeRecoveryMetaData is the call
        // that reports the outcome of such a recovery.
        @Override
        public void startRecoveryMetaData(String requestId, String module, String zone,
                                          CloudDataType cloudDataType, int patch, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) throws RemoteException {
            CloudKitLogUtil.updateSysSystemLogOpen(CloudAppContext.getAppContext());
            CloudKitLogUtil.i(TAG, "startRecoveryMetaData");
            CloudMetaDataSyncMgr.startRecovery(requestId, module, zone, cloudDataType, patch, iCloudRecoveryMetaDataInterface);
            CloudMetaDataTrack.startRecoveryMetaDataStubService(requestId,"CloudSyncService.startRecoveryMetaData",zone,cloudDataType.getType());
        }

        // Recovery counterparts of the backup stop methods, with the same four scopes and the same
        // pass-through of stopType and bizSubErrorCode; stopAllBackupAndRecoveryMetaData stops
        // both kinds in one call.
        @Override
        public void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode)
                throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopRecoveryMetaData, " +
                            "cloudDataType = %s, module = %s, zone = %s, stopType = %s, bizSubErrorCode = %s",
                    cloudDataType, module, zone, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopRecovery(cloudDataType, module, zone, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopRecoveryMetaDataByModule, " +
                            "cloudDataType = %s, module = %s, stopType = %s, bizSubErrorCode = %s",
                    cloudDataType, module, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, module, stopType, bizSubErrorCode);
        }

        @Override
        public void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopRecoveryMetaDataByDataType, " +
                            "cloudDataType = %s, stopType = %s, bizSubErrorCode = %s",
                    cloudDataType, stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopAllRecoveryMetaData, " +
                            "stopType = %s, bizSubErrorCode = %s",
                    stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, bizSubErrorCode);
        }

        @Override
        public void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("stopAllBackupAndRecoveryMetaData, " +
                            "stopType = %s, bizSubErrorCode = %s",
                    stopType, bizSubErrorCode));
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, bizSubErrorCode);
        }


        // Space requests complete through a callback: the controller invokes the lambda with a
        // result, which is forwarded to the client tagged with uid so the client can match it to
        // its request. A RemoteException, for example when the client process has died, is logged
        // and dropped so it never reaches the controller's callback code.
        @Override
        public void applySpace(String uid, String module, CloudDataType cloudDataType,
                               CloudApplySpaceRequest request, ICloudApplySpaceInterface cloudApplySpaceInterface)
                throws RemoteException {
            // request must be non-null, since its requestId is read for this log line before the
            // controller is called.
            CloudIOLogger.i(TAG, "requestId:" + uid + ", module:" + module + ", SpaceRequestID:" + request.requestId);

            CloudSpaceController.applySpace(module, cloudDataType, request, (cloudApplySpaceResult) -> {
                try {
                    cloudApplySpaceInterface.onResult(uid, cloudApplySpaceResult);
                } catch (RemoteException e) {
                    CloudIOLogger.e(TAG, "applySpace failed " + e.getMessage());
                }
            });
        }

        // Wraps the client's AIDL callback in a local listener so CloudIOManager can report
        // progress and completion without dealing with binder calls. Each event is caught
        // separately, so a failed onProgress delivery does not stop later progress or the final
        // onFinish from being attempted. The listener keeps requestId from this call, which lets
        // one remote interface serve several transfers.
        @Override
        public void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface cloudIOFileInterface)
                throws RemoteException {
            CloudKitLogUtil.updateSysSystemLogOpen(CloudAppContext.getAppContext());
            // Logging the callback's binder identity shows which client connection each transfer
            // reports to; cloudIOFileInterface must be non-null here.
            CloudKitLogUtil.i(TAG, "transferFile requestId:" + requestId + " cloudIOFileInterface:" + cloudIOFileInterface
                    + ", remoteBinder:" + cloudIOFileInterface.asBinder()
                    + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));

            CloudIOManager.transferFile(cloudIOFile, cloudDataType, new CloudIOFileListener() {
                @Override
                public void onProgress(CloudIOFile cloudIOFile, CloudDataType type, double progress) {
                    // Progress logs at debug level and finish at info. Both log lines use the
                    // outer cloudDataType, while the client receives the type passed into the
                    // callback.
                    CloudKitLogUtil.d(TAG, "onProgress requestId:" + requestId + " progress:" + progress + ", "
                            + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));

                    try {
                        cloudIOFileInterface.onProgress(requestId, cloudIOFile, type, progress);
                    } catch (RemoteException e) {
                        CloudKitLogUtil.e(TAG, "onProgress exception " + e.getMessage() + ", "
                                + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                    }
                }

                @Override
                public void onFinish(CloudIOFile cloudIOFile, CloudDataType type, CloudKitError cloudKitError) {
                    CloudKitLogUtil.i(TAG, "onFinish requestId:" + requestId + " "
                            + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));

                    try {
                        cloudIOFileInterface.onFinish(requestId, cloudIOFile, type, cloudKitError);
                    } catch (RemoteException e) {
                        CloudKitLogUtil.e(TAG, "onFinish exception " + e.getMessage() + ", "
                                + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                    }
                }
            });
        }

        // The stop transfer methods narrow from one file to data type, module, module plus zone,
        // or all files, passing stopType and limitErrorCode to CloudIOManager unchanged.
        @Override
        public void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode)
                throws RemoteException {
            CloudIOLogger.i(TAG, "stop stopType:" + stopType + " " + cloudDataType
                    + LOG_LIMIT_ERROR_CODE + limitErrorCode + ", " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));

            CloudIOManager.stopTransferFile(cloudIOFile, cloudDataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopTransferFilesByDataType stopType:" + stopType + ", limitErrorCode:" + limitErrorCode
                    + LOG_TAG_CLOUD_DATA_TYPE + cloudDataType);
            CloudIOManager.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopByModule stopType:" + stopType + " limitErrorCode:" + limitErrorCode + ", module:" + module);
            CloudIOManager.stopTransferFilesByModule(module, stopType, limitErrorCode);
        }

        @Override
        public void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopTransferFilesByModuleZone stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode
                    + ", module:" + module);

            CloudIOManager.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        }

        @Override
        public void stopAllTransferFiles(int stopType, int limitErrorCode) throws RemoteException {
            CloudIOLogger.i(TAG, "stopAll stopType:" + stopType + ", limitErrorCode:" + limitErrorCode);
            CloudIOManager.stopAllTransferFiles(stopType, limitErrorCode);
        }

        // The delete methods remove transfer records at the same scopes as the stop methods, minus
        // per-file stop codes.
        @Override
        public void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFile " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            CloudIOManager.deleteTransferFile(cloudIOFile, cloudDataType);
        }

        @Override
        public void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFilesByDataType " + cloudDataType);
            CloudIOManager.deleteByDataType(cloudDataType);
        }

        @Override
        public void deleteTransferFilesByModule(String module) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFilesByModule module:" + module);
            // Uses the one-argument overload of deleteTransferFileByModuleZone, so no zone is
            // given and the module alone selects the records.
            CloudIOManager.deleteTransferFileByModuleZone(module);
        }

        @Override
        public void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteTransferFilesByModule module:" + module + ", zone:" + zone);
            CloudIOManager.deleteTransferFileByModuleZone(module, zone);
        }

        @Override
        public void deleteAllTransferFiles() throws RemoteException {
            CloudIOLogger.i(TAG, "deleteAllTransferFiles");
            CloudIOManager.deleteAllTransferFiles();
        }

        @Override
        public void setForceSyncMark(boolean enabled) throws RemoteException {
            CloudHeaderInterceptor.setForceAllowMark(enabled);
        }

        // Writes the same mark that updateData sets from the binding intent, so a call made after
        // binding overrides the value sent with the intent.
        @Override
        public void setEnableRequest(boolean enabled) {
            CloudCtaUtil.setAcceptCtaMark(enabled);
        }

        // The lifecycle state is passed on as-is, with no range check here.
        @Override
        public void setAppLifeCycleState(int state) {
            CloudHeaderInterceptor.setAppLifecycleState(state);
        }

        // The minimum speeds are stored in CloudIOConfig before the percentage limiter is
        // installed. For example, limitPercent 0.5 with minimum speeds of 102400 and 51200 bytes
        // per second stores those two minimums and then passes 0.5 to the limiter.
        @Override
        public void setIOSpeedLimiter(double limitPercent, double minDownloadBytesPerSecond,
                                      double minUploadBytesPerSecond) throws RemoteException {
            CloudIOLogger.i(TAG, "setIOSpeedLimiter limitPercent:" + limitPercent + ", minDownSpeed:"
                    + minDownloadBytesPerSecond + ", minUpSpeed:" + minUploadBytesPerSecond);

            CloudIOConfig.setSelfMinDownSpeed(minDownloadBytesPerSecond);
            CloudIOConfig.setSelfMinUpSpeed(minUploadBytesPerSecond);
            CloudSpeedLimitController.getInstance().setAppSpeedLimiter(limitPercent);
        }

        // Reverses setIOSpeedLimiter: both minimum speeds go back to 0.0 and the app limiter is
        // cancelled. The log text reuses the setIOSpeedLimiter label.
        @Override
        public void cancelIOSpeedLimiter() throws RemoteException {
            CloudIOLogger.i(TAG, "setIOSpeedLimiter cancelIOSpeedLimiter");

            CloudIOConfig.setSelfMinUpSpeed(0.0);
            CloudIOConfig.setSelfMinDownSpeed(0.0);
            CloudSpeedLimitController.getInstance().cancelAppSpeedLimiter();
        }

        // The client callback is passed straight through, and the result is delivered through it
        // because this method returns nothing.
        @Override
        public void getCloudSpaceInfo(ICloudSpaceInfoInterface cloudSpaceInfoInterface) throws RemoteException {
            CloudInfoQueryUtil.requestCloudSpaceInfo(cloudSpaceInfoInterface);
        }

        // Queries the scheduler for the module and data type with a fixed value of 50 that callers
        // cannot change. Results and any error come back through the lambda and are forwarded with
        // requestId; a failed remote delivery is only logged.
        @Override
        public void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, ICloudQueryIOInterface cloudQueryIOInterface)
                throws RemoteException {
            CloudIOScheduler.getInstance().query(module, cloudDataType, 50, (cloudKitError, cloudIOFiles) -> {
                try {
                    cloudQueryIOInterface.onResult(requestId, cloudKitError, cloudIOFiles);
                } catch (RemoteException e) {
                    CloudKitLogUtil.e(TAG, "queryTransferFilesLimited onResult error " + e.getMessage());
                }
            });
        }

        @Override
        public void deleteRepeatRecords(CloudDataType cloudDataType) throws RemoteException {
            CloudIOLogger.i(TAG, "deleteRepeatRecords cloudDataType:" + cloudDataType);
            // Clears the repeat-transfer records for this one data type only.
            CloudRepeatTransferInterceptor.removeRecords(cloudDataType);
        }

        // Returns the pid of the process hosting this service, the same value initCloud logs.
        @Override
        public int getProcessId() throws RemoteException {
            return Process.myPid();
        }

        // The parallel file count, and the slice count in the next method, are written to the
        // shared cloud config with no range check here.
        @Override
        public void setParallelFileCount(int parallelFileCount) throws RemoteException {
            CloudIOLogger.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            CloudAppContext.getCloudConfig().setParallelFileCount(parallelFileCount);
        }

        @Override
        public void setParallelSliceCount(int parallelSliceCount) throws RemoteException {
            CloudIOLogger.i(TAG, "setParallelSliceCount parallelSliceCount:" + parallelSliceCount);
            CloudAppContext.getCloudConfig().setParallelSliceCount(parallelSliceCount);
        }

        // Reports the outcome of a recovery started by startRecoveryMetaData, then tracks it. The
        // total count is only passed on and logged.
        @Override
        public void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType cloudDataType
                , long metaDataTotalCount) throws RemoteException {
            CloudKitLogUtil.i(TAG, "completeRecoveryMetaData module:" + module + LOG_TAG_ZONE + zone
                    + ", isSuccess:" + isSuccess + LOG_TAG_CLOUD_DATA_TYPE + cloudDataType + LOG_TAG_METADATA_TOTAL_COUNT + metaDataTotalCount);

            CloudMetaDataSyncMgr.completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount);
            CloudMetaDataTrack.completeRecoveryMetaDataStubService("CloudSyncService.completeRecoveryMetaData",isSuccess,cloudDataType.getType());
        }

        // Both response-file delete methods identify the file by data type, module and requestId
        // and only delegate to the sync manager.
        @Override
        public void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String module, String requestId)
                throws RemoteException {
            CloudKitLogUtil.i(TAG, "deleteMetaDataBackupResponseFile");
            CloudMetaDataSyncMgr.deleteBackupResponseFile(cloudDataType, module, requestId);
        }

        @Override
        public void deleteMetaDataRecoveryResponseFile(CloudDataType ideaData, String module, String requestId)
                throws RemoteException {
            CloudKitLogUtil.i(TAG, "deleteMetaDataRecoveryResponseFile");
            CloudMetaDataSyncMgr.deleteRecoveryResponseFile(ideaData, module, requestId);
        }

        // Unlike the callback-based queries, this returns the server count directly, so the caller
        // waits until CloudMetaDataSyncMgr.getServerCount returns.
        @Override
        public CloudMetaDataServerCount getMetaDataServerCount(String requestId, String module, String zone,
                                                               CloudDataType cloudDataType, int patch) throws RemoteException {
            CloudKitLogUtil.i(TAG, String.format("getMetaDataServerCount, " +
                            "module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s",
                    requestId, module, zone, cloudDataType, patch));
            return CloudMetaDataSyncMgr.getServerCount(requestId, module, zone, cloudDataType, patch);
        }
    };

    /**
     * Returns the boolean extra for key, or false when the key is absent. A null intent or an
     * intent without extras raises an exception inside the try, which is logged and also yields
     * false. Example: an intent carrying only key_clear_userdata set to true gives true for that
     * key and false for key_enable_request.
     */
    private boolean getBooleanFromIntent(Intent intent, String key) {
        try {
            Bundle bundle = intent.getExtras();
            return bundle.getBoolean(key);
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, "getDataFromIntent exception:" + key + ", " + e.getMessage());
        }
        return false;
    }

    /**
     * Copies both bind-time flags: the clear flag into isNeedClear for initCloud to consume, and
     * the network-request flag straight into CloudCtaUtil.
     */
    private void updateData(Intent intent) {
        isNeedClear = getBooleanFromIntent(intent, BUNDLE_KEY_CLEAR_USERDATA);
        CloudCtaUtil.setAcceptCtaMark(getBooleanFromIntent(intent, BUNDLE_KEY_ENABLE_NET_REQUEST));
    }

    /**
     * Reads the flags before returning the stub, so they are in place before any client call
     * arrives. Android normally calls onBind only for the first binding of an equivalent intent
     * and reuses the binder afterwards, so later binds with the same intent do not re-read the
     * flags.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        CloudKitLogUtil.i(TAG, "onBind");
        updateData(intent);
        return mStub;
    }

    /**
     * This and the other plain lifecycle callbacks only log and defer to the base Service
     * behaviour.
     */
    @Override
    public void onCreate() {
        CloudKitLogUtil.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CloudKitLogUtil.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Re-reads the flags from the new intent, as onBind does, before the default handling runs.
     */
    @Override
    public void onRebind(Intent intent) {
        CloudKitLogUtil.i(TAG, "onRebind");
        updateData(intent);
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        CloudKitLogUtil.i(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CloudKitLogUtil.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the base Service result, which is false unless overridden.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        CloudKitLogUtil.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
