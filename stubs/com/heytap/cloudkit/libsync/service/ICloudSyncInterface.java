// Stand-in for the cloud sync service's binder interface (methods as the first commit's service
// implements them).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;

/**
 * Declares the sync service's calls and a local binder base class, and does less than an
 * AIDL-generated interface. A generated Stub's asInterface wraps a remote binder in a proxy that
 * forwards each call, and its onTransact unpacks incoming calls and dispatches them to these
 * methods. This Stub has no proxy and overrides no onTransact, so a call that arrives over a
 * binder never reaches any method declared here.
 */
public interface ICloudSyncInterface extends IInterface {
    void initCloud(String processName, String pushId) throws RemoteException;

    void clearUserStatus() throws RemoteException;

    void clearSysVersionByModule(String module, CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersionByDataType(CloudDataType cloudDataType) throws RemoteException;

    void clearSysVersion(String module, String zone, CloudDataType cloudDataType) throws RemoteException;

    void registerPush(String pushId) throws RemoteException;

    void startBackupMetaData(String requestId, String module, String zone, CloudDataType cloudDataType, int patch, String backupToken, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) throws RemoteException;

    void stopBackupMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllBackupMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void startRecoveryMetaData(String requestId, String module, String zone, CloudDataType cloudDataType, int patch, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) throws RemoteException;

    void stopRecoveryMetaData(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void stopAllBackupAndRecoveryMetaData(int stopType, int bizSubErrorCode) throws RemoteException;

    void applySpace(String uid, String module, CloudDataType cloudDataType, CloudApplySpaceRequest request, ICloudApplySpaceInterface cloudApplySpaceInterface) throws RemoteException;

    void transferFile(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, ICloudIOFileInterface cloudIOFileInterface) throws RemoteException;

    void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModule(String module, int stopType, int limitErrorCode) throws RemoteException;

    void stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) throws RemoteException;

    void stopAllTransferFiles(int stopType, int limitErrorCode) throws RemoteException;

    void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByDataType(CloudDataType cloudDataType) throws RemoteException;

    void deleteTransferFilesByModule(String module) throws RemoteException;

    void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException;

    void deleteAllTransferFiles() throws RemoteException;

    void setForceSyncMark(boolean enabled) throws RemoteException;

    void setEnableRequest(boolean enabled) throws RemoteException;

    void setAppLifeCycleState(int state) throws RemoteException;

    void setIOSpeedLimiter(double limitPercent, double minDownloadBytesPerSecond, double minUploadBytesPerSecond) throws RemoteException;

    void cancelIOSpeedLimiter() throws RemoteException;

    void getCloudSpaceInfo(ICloudSpaceInfoInterface cloudSpaceInfoInterface) throws RemoteException;

    void queryTransferFilesLimited(String requestId, String module, CloudDataType cloudDataType, ICloudQueryIOInterface cloudQueryIOInterface) throws RemoteException;

    void deleteRepeatRecords(CloudDataType cloudDataType) throws RemoteException;

    int getProcessId() throws RemoteException;

    void setParallelFileCount(int parallelFileCount) throws RemoteException;

    void setParallelSliceCount(int parallelSliceCount) throws RemoteException;

    void completeRecoveryMetaData(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) throws RemoteException;

    void deleteMetaDataBackupResponseFile(CloudDataType cloudDataType, String module, String requestId) throws RemoteException;

    void deleteMetaDataRecoveryResponseFile(CloudDataType ideaData, String module, String requestId) throws RemoteException;

    CloudMetaDataServerCount getMetaDataServerCount(String requestId, String module, String zone, CloudDataType cloudDataType, int patch) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICloudSyncInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSyncInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSyncInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudSyncInterface ? (ICloudSyncInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
