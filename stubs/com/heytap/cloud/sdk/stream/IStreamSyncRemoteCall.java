// Stand-in for the cloud app SDK's calls that the gallery makes on the cloud app.
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;

import com.heytap.cloud.sdk.order.Operation;
import java.util.List;

public interface IStreamSyncRemoteCall {
    boolean syncIgnorePower(String packageName);
    boolean syncIgnoreTemperature(String packageName);
    boolean backup(String packageName, List<Operation> opList);
    boolean recovery(String packageName, List<Operation> opList);
    boolean backup(String packageName);
    boolean recovery(String packageName);
    boolean cancelUploadFiles(String packageName, List<StreamSyncFileParams> fileList, boolean isClearCache);
    boolean cancelDownloadFiles(String packageName, List<StreamSyncFileParams> fileIds, boolean isClearCache);
    boolean downloadForegroundFiles(String packageName, List<StreamSyncFileParams> fileIds);
    boolean recoveryFromError(String packageName);
    boolean retrySync(String packageName);
    boolean recoveryFile(String packageName);
    boolean isSupported(String packageName, String moduleName);
    boolean isLogin();
    void login();
    void resign();
    void resLogout();
    Bundle getDeviceInfo();
    Bundle getSupportModule(String packageName);
    StreamSyncDirectoryConfigResult getSyncDirectoryConfig(String packageName, int configVersion);
    int hadLoginTv(String packageName);
    boolean modifySwitchState(String packageName, int switchValue);
}
