/*
 * Singleton facade that an app calls to run cloud sync work. It binds a service in the same
 * package over AIDL, waits for the connection, then forwards file transfer, space, query and
 * control calls to that service. Metadata backup, recovery and sys-version calls run in the
 * calling process through CloudMetaDataSyncMgr instead. bindCloudSyncServiceIfNeed binds lazily
 * and blocks the worker thread for up to 20 seconds on a shared monitor until the connection
 * callbacks call notifyService. Asynchronous replies return through three binder stubs, each keyed
 * by a request id. init must run first so that the app context and config exist, and
 * startCloudSyncService refreshes the server-shutdown flag that most operations check before doing
 * any work.
 */
package com.heytap.cloudkit.libsync.ext;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.cta.CloudCtaUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckCTAInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.ICloudStatistics;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libcommon.utils.CloudProcessUtil;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.cloudswitch.CloudSwitchManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.helper.CloudClearDataHelper;
import com.heytap.cloudkit.libsync.helper.CloudRequestIdHelper;
import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudCommRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudGetMetaDataServerCountRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.offline.CloudReportOfflineUtil;
import com.heytap.cloudkit.libsync.offline.ReportOperation;
import com.heytap.cloudkit.libsync.push.CloudPushMessage;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface;
import com.heytap.cloudkit.libsync.service.ICloudIOFileInterface;
import com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface;
import com.heytap.cloudkit.libsync.service.ICloudSyncInterface;
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * @Description CloudSyncManager
 */
public class CloudSyncManager {
    private static final String TAG = "CloudSyncManager";
    /**
     * Limit for sRebindCount. The check in bindCloudSyncServiceIfNeed is "greater than", so
     * bindService can be issued with counts 0 through 10, which is 11 attempts. The counter resets
     * to 0 on disconnect and in stopCloudSyncService, and only then can binding start again.
     */
    private static final int REBIND_MAX_COUNT = 10;
    /**
     * 远程服务的action
     */
    private static final String ACTION_SERVICE = "com.heytap.cloudkit.libsync.service";
    /**
     * Label fragments joined to values in log lines so that field names read the same across
     * methods. The stop methods use the stop-type, sub-code and limit-code labels.
     */
    private static final String LOG_CLOUD_DATATYPE = ", cloudDataType:";
    private static final String LOG_RECORD_TYPE_VERSION = ", recordTypeVersion:";
    private static final String LOG_LIMIT_ERROR_CODE = " limitErrorCode:";
    private static final String LOG_STOP_TYPE = ", stopType:";
    private static final String LOG_BIZ_SUBCODE = ", bizSubErrorCode:";
    private static final String LOG_METADATA_TOTAL_COUNT = ", metaDataTotalCount:";
    private static final String LOG_ZONE = ", zone:";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CloudSyncManager sINSTANCE = null;
    /**
     * Process id reported by the service in onServiceConnected. stopCloudSyncService(true) kills
     * this process only when the value is positive, so the starting value of 0 means no kill
     * happens.
     */
    private int mServicePid = 0;
    /**
     * Counts bindService calls since the last reset. It is changed under object in the bind path
     * and reset in disconnectRemoteService and stopCloudSyncService.
     */
    private int sRebindCount = 0;
    /**
     * Set in init and passed to the service through initCloud when it connects. When it is null,
     * init skips the service-process match check and takes the single-process branch.
     */
    private String serviceProcessName = null;
    /**
     * True from bindService until notifyService runs. A second thread that arrives while a bind is
     * pending sees true, skips bindService, and only waits, so only one bind is in flight at a
     * time.
     */
    private boolean isServiceStarting = false;
    /**
     * Guarded by object. True from bindService until unbindService in stopCloudSyncService.
     */
    private boolean mIsBound = false;

    /**
     * Binder proxy to the service; null means not connected. It is set in onServiceConnected and
     * cleared in disconnectRemoteService. The stop methods return NO_ERROR when it is null rather
     * than binding, because there is nothing running to stop.
     */
    private ICloudSyncInterface mCloudSyncService = null;
    /**
     * Monitor that guards the bind state fields and carries the wait/notifyAll handshake between
     * callers of bindCloudSyncServiceIfNeed and the connection callbacks.
     */
    private Object object = new Object();
    /**
     * Changed only by startCloudSyncService, which reads it from cross-process storage. While it
     * is true, checkShutDown returns ERROR_SERVER_SHUTDOWN and the metadata methods exit early.
     */
    private boolean serverShutdownSyncService = false;
    /**
     * Maps each transfer request id to the caller's listener. Entries are added just before the
     * remote transferFile call and removed on onFinish. The map is cleared on connect and on
     * disconnect, so a transfer begun on an earlier connection gets no more callbacks.
     */
    private final Map<String, CloudIOFileListener> mCloudIOFileListenerMap = new ConcurrentHashMap<>();
    /**
     * Maps each request id to a pending space-apply callback. The entry is removed when the result
     * arrives or when the remote call throws. Disconnect does not clear this map.
     */
    private final Map<String, ICloudApplySpaceCallback> mCloudApplySpaceCallbackMap = new ConcurrentHashMap<>();
    /**
     * Maps each request id to a pending transfer-query callback, with the same add/remove pattern
     * as the space map.
     */
    private final Map<String, ICloudQueryIOCallback> mCloudQueryIOCallbackMap = new ConcurrentHashMap<>();

    /**
     * Connection callbacks from Android. Both paths end in notifyService, which wakes threads
     * blocked in bindCloudSyncServiceIfNeed whether the bind succeeded or not.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the generated proxy. Once this field is non-null, waiting
            // callers treat the bind as successful.
            mCloudSyncService = ICloudSyncInterface.Stub.asInterface(service);
            // Listeners registered against an earlier binding cannot receive callbacks from this
            // new service instance, so they are dropped.
            mCloudIOFileListenerMap.clear();
            CloudInitManager.asyncInitCheckUpload();
            if (null != mCloudSyncService) {
                try {
                    // Remote call. The pid is kept so that stopCloudSyncService(true) can later
                    // kill the service process.
                    mServicePid = mCloudSyncService.getProcessId();
                    String appPushId = CloudAppContext.getAppPushId();
                    // Passes the service-process name from init and the push id saved by
                    // registerPush. This way a push token registered before the service connected
                    // still reaches it.
                    mCloudSyncService.initCloud(serviceProcessName, appPushId);
                } catch (Exception e) {
                    CloudKitLogUtil.e(TAG, "onServiceConnected Exception:" + e.getMessage());
                } finally {
                    // notifyService runs in finally, so waiters wake even if getProcessId or
                    // initCloud throws. The proxy stays set in that case, so the waiting bind call
                    // still reports success.
                    notifyService();
                }
                return;
            }
            // If asInterface returns null, waiters are still woken and return false at once
            // instead of sitting out the full 20-second timeout.
            notifyService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the proxy and the rebind count so that the next bind call can start a new
            // bindService. notifyService then releases any threads that were still waiting.
            disconnectRemoteService();
            notifyService();
        }
    };

    /**
     * Binder stub passed with each transferFile call. The service calls it on a binder thread, and
     * the request id selects which caller listener receives the event.
     */
    private final ICloudIOFileInterface.Stub cloudIOFileInterface = new ICloudIOFileInterface.Stub() {
        @Override
        public void onFinish(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) throws RemoteException {
            // Tracking and logging run even when the id is not in the map, for example after a
            // reconnect cleared it. In that case CloudIOTrack receives a null listener.
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            CloudIOTrack.serviceFinishTransferFile(requestId, cloudIOFile, cloudDataType, cloudKitError, cloudIOFileListener);
            CloudKitLogUtil.i(TAG, "cloudIO onFinish cloudIOFileListener:" + cloudIOFileListener + ",cloudKitError:" + cloudKitError + ", requestId:" + requestId + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
                // Removed after the listener runs, so a listener that throws stays in the map.
                // Progress events never remove the entry; only onFinish ends a request.
                mCloudIOFileListenerMap.remove(requestId);
            }
        }

        @Override
        public void onProgress(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress) throws RemoteException {
            CloudKitLogUtil.d(TAG, "onProgress requestId:" + requestId + " progress:" + progress + ", " + CloudIOLogger.getPrintLog(cloudIOFile));
            // Progress for an id that has no listener, for example after a reconnect, is logged
            // and dropped.
            CloudIOFileListener cloudIOFileListener = mCloudIOFileListenerMap.get(requestId);
            if (cloudIOFileListener != null) {
                cloudIOFileListener.onProgress(cloudIOFile, cloudDataType, progress);
            }
        }
    };

    /**
     * Stub for space-apply results. The entry is removed before the callback runs, so a second
     * result for the same id finds nothing and is ignored.
     */
    private final ICloudApplySpaceInterface.Stub cloudApplySpaceInterface = new ICloudApplySpaceInterface.Stub() {
        @Override
        public void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) throws RemoteException {
            ICloudApplySpaceCallback cloudApplySpaceCallback = mCloudApplySpaceCallbackMap.get(requestId);
            CloudKitLogUtil.i(TAG, "onResult requestId:" + requestId + ", cloudApplySpaceCallback:" + cloudApplySpaceCallback);
            if (null != cloudApplySpaceCallback) {
                mCloudApplySpaceCallbackMap.remove(requestId);
                cloudApplySpaceCallback.onResult(cloudApplySpaceResult);
            }
        }
    };

    /**
     * Stub for transfer-query results. It removes the entry before delivering, for the same
     * one-shot reason as the space stub.
     */
    private final ICloudQueryIOInterface.Stub mCloudQueryIOInterface = new ICloudQueryIOInterface.Stub() {
        @Override
        public void onResult(String requestId, CloudKitError cloudKitError, List<CloudIOFile> cloudIOFileList) throws RemoteException {
            ICloudQueryIOCallback cloudQueryIOCallback = mCloudQueryIOCallbackMap.get(requestId);
            if (cloudQueryIOCallback != null) {
                mCloudQueryIOCallbackMap.remove(requestId);
                cloudQueryIOCallback.onResult(cloudKitError, cloudIOFileList);
            }
        }
    };

    private CloudSyncManager() {
    }

    /**
     * Ensures a connected proxy and returns whether one exists. clearData goes to the service as
     * an intent extra, but only on the call that actually issues bindService; if the service is
     * already connected, the flag is ignored. Example: thread A finds no proxy, takes the lock,
     * binds with count 1, sets the starting flag and waits. Thread B gets the lock while A waits,
     * sees the flag and also waits. onServiceConnected sets the proxy, notifyService clears the
     * flag and wakes both, and both return true.
     */
    private boolean bindCloudSyncServiceIfNeed(boolean clearData) {
        // Region support is checked before any lock or bind. Unsupported regions never start the
        // service.
        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "bind Region not support, start service failed!!!");
            return false;
        }

        // Logs the calling method name from stack frame index 3. The length check avoids an index
        // error on a short stack.
        CloudKitLogUtil.i(TAG, "bindServiceIf methodFrom: "
                + (Thread.currentThread().getStackTrace().length > 3 ? Thread.currentThread().getStackTrace()[3].getMethodName() : ""));
        // Fast path with no lock once connected, so normal calls never touch the monitor.
        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, "mCloudSyncService null");
            synchronized (object) {
                // Checked again under the lock because another thread may have finished connecting
                // while this one waited to enter.
                if (mCloudSyncService != null) {
                    CloudKitLogUtil.i(TAG, "mCloudSyncService not null return service");
                    return true;
                }
                Context context = CloudAppContext.getAppContext();
                if (context == null) {
                    CloudKitLogUtil.i(TAG, "context is null return");
                    return false;
                }
                // Once more than REBIND_MAX_COUNT binds have been issued without a reset, the call
                // fails at once and does not bind again.
                if (sRebindCount > REBIND_MAX_COUNT) {
                    CloudKitLogUtil.i(TAG, "Rebind exceed max, count:" + sRebindCount);
                    return false;
                }

                if (!isServiceStarting) {
                    CloudKitLogUtil.i(TAG, "to startService, isServiceStarting: " + isServiceStarting + ", enableReq:" + CloudCheckCTAInterceptor.getAcceptCTa());
                    Intent intent = new Intent();
                    // Limiting the intent to this app's own package makes it resolve only to the
                    // service inside this app.
                    intent.setPackage(context.getPackageName());
                    intent.setAction(ACTION_SERVICE);
                    intent.putExtra("key_clear_userdata", clearData);
                    // The service receives the clear-user-data decision and the current CTA
                    // acceptance as extras on the binding intent.
                    intent.putExtra("key_enable_request", CloudCheckCTAInterceptor.getAcceptCTa());
                    // BIND_AUTO_CREATE makes Android create the service if it is not already
                    // running. The connection result then arrives later on mServiceConn.
                    context.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
                    mIsBound = true;
                    sRebindCount = sRebindCount + 1;
                    isServiceStarting = true;
                }

                try {
                    CloudKitLogUtil.i(TAG, "to wait, isServiceStarting: " + isServiceStarting);
                    // wait releases the monitor so the connection callback can get into
                    // notifyService. The call returns on notify, on the 20000 ms timeout or on a
                    // spurious wakeup, and the method then returns whether a proxy exists. A
                    // single wake without a proxy therefore ends in false, with no second wait.
                    if (mCloudSyncService == null) {
                        object.wait(20000);
                    }
                } catch (Exception e) {
                    CloudKitLogUtil.e(TAG, "bindCloudSyncServiceIfNeed wait error " + e.getMessage());
                    // Re-asserts the thread's interrupt flag after an interrupted wait, so callers
                    // higher up can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
        CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("to return result, mCloudSyncService: ").append(mCloudSyncService).toString());

        return mCloudSyncService != null;
    }

    /**
     * Compares the signed-in user with the last user stored across processes, and returns true
     * only when a different user is now signed in. Example: stored "u1" and current "u2" stores
     * "u2", clears local user data and returns true. The bind callers pass that true on as
     * clearData. If nothing is stored yet, the current id is saved and false is returned. When the
     * user is signed out, the stored id is left as it is.
     */
    private boolean checkIsUserChanged(CloudDataType cloudDataType) {

        // With a null data type the check ends here, so no user comparison happens and no data is
        // cleared.
        if (cloudDataType == null) {
            CloudKitLogUtil.i(TAG, "checkIsUserChanged:  cloudDataType null return false");
            return false;
        }

        String cloudDataName = cloudDataType.getType();
        CloudAccount cloudAccount = CloudAccountManager.getInstance().getSignInAccount();
        CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("checkIsUserChanged: , ProcessId: ").append(android.os.Process.myPid())
                .append(", login:").append(cloudAccount.isLogin())
                .append(",  userId: ").append(cloudAccount.getUserId())
                .append(", cloudDataType: ").append(cloudDataName)
                .toString());
        if (!cloudAccount.isLogin()) {
            CloudKitLogUtil.i(TAG, "checkIsUserChanged:  not login return false");
            return false;
        }

        //登录了
        String lastUser = CloudAcrossProcSpMgr.getInstance().getUserId();
        if (TextUtils.isEmpty(lastUser)) {
            CloudKitLogUtil.i(TAG, "checkIsUserChanged: lastUser null return false");
            // First sign-in seen: the current id becomes the baseline, and no clearing happens.
            CloudAcrossProcSpMgr.getInstance().setUserId(cloudAccount.getUserId());
            return false;
        }

        if (lastUser != null && lastUser.equals(cloudAccount.getUserId())) {
            CloudKitLogUtil.i(TAG, "checkIsUserChanged: same userid return false");
            return false;
        }

        CloudAcrossProcSpMgr.getInstance().setUserId(cloudAccount.getUserId());
        // Clearing runs before the new id is reported to the caller, so the service bind that
        // follows already sees the data removed.
        clearUserDataOnLogout();
        return true;
    }

    /**
     * Turns the shutdown flag into an error value, so callers can test isSuccess and return the
     * same object.
     */
    private CloudKitError checkShutDown() {
        if (serverShutdownSyncService) {
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        } else {
            return CloudKitError.NO_ERROR;
        }
    }

    /**
     * Resets only the proxy, the transfer listeners and the rebind count. Pending space and query
     * callbacks stay in their maps. Threads waiting on the monitor are not woken here;
     * onServiceDisconnected calls notifyService itself.
     */
    private void disconnectRemoteService() {
        mCloudSyncService = null;
        mCloudIOFileListenerMap.clear();
        sRebindCount = 0;
    }

    /**
     * Lazy double-checked singleton. The outer null check skips locking after the first creation.
     */
    public static CloudSyncManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudSyncManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudSyncManager();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * Computes an MD5 of the content behind a Uri by delegating to CloudMD5Utils.
     */
    public static String getMD5(final Context context, final Uri uri) {
        return CloudMD5Utils.getMD5(context, uri);
    }

    /**
     * Setup shared by the app process and the service process. It registers the account agent,
     * registers the network-state receiver, and, when a config exists, sets up tracking and the
     * switch state.
     */
    private void initInApplication(CloudConfig cloudConfig, ICloudAccountAgent cloudAccountAgent, ICloudStatistics statistics) {
        CloudAccountManager.getInstance().init(cloudAccountAgent);
        //注册广播
        CloudNetStateUtil.registerNetworkStateReceiver(CloudAppContext.getAppContext());
        if (cloudConfig != null) {
            // The second argument is true for every environment except RELEASE.
            CloudTrackManager.getInstance().init(cloudConfig.getApplication(), cloudConfig.getEnv() != CloudEnv.RELEASE);
            CloudTrackManager.getInstance().setStatistics(statistics);
        }

        if (cloudConfig != null) {
            //初始化CloudSwitchManager
            CloudSwitchManager.getInstance().initSwitchState();
        }
    }

    /**
     * Only the dedicated service process calls this, so only that process sets up CloudIOManager
     * in multi-process mode.
     */
    private void initInRemoteProcss() {
        CloudIOManager.init();
    }

    /**
     * Sets log level, file output and console provider from the config, tagged with the current
     * process name.
     */
    private void initLog(CloudConfig cloudConfig, String processName) {
        CloudKitLogUtil.init(cloudConfig.getApplication(), processName,
                cloudConfig.getConsoleLogLevel(),
                cloudConfig.isWriteLogFile(),
                cloudConfig.getCloudConsoleLogProvider());
    }

    /**
     * 是否是推送消息
     *
     * @param content
     * @return
     */
    public static boolean isCloudPushMessage(String content) {

        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            String channel = jsonObject.optString("channel");
            return "cloudkit".equals(channel);
        } catch (final JSONException exception) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("isCloudMessage e ").append(exception.toString()).toString());
        }
        return false;

    }

    /**
     * Clears the starting flag and wakes every waiter under the same monitor that
     * bindCloudSyncServiceIfNeed waits on. Without this, waiters would block until the 20-second
     * timeout.
     */
    private void notifyService() {
        CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("in notifyservice, isServiceStarting: ").append(isServiceStarting).toString());
        synchronized (object) {
            isServiceStarting = false;
            CloudKitLogUtil.i(TAG, "in notifyservice, notifyall: " + isServiceStarting);
            object.notifyAll();
        }
    }

    /**
     * 解析Push消息
     *
     * @param content
     * @return
     */
    @Nullable
    public static CloudPushMessage parsePushMessage(String content) {
        // Parses the content into a CloudPushMessage and sets its handle type from the op field:
        // "sync" maps to SYNC and "fullSync" to FULL_SYNC. Any other op is logged, and the message
        // is still returned with no handle type set. When parsing yields null, null is returned.
        CloudKitLogUtil.d(TAG, "parsePushMessage content =  " + content);
        CloudPushMessage cloudPushMessage = CloudGsonUtil.parseJson(content, CloudPushMessage.class);
        if (cloudPushMessage != null) {
            if ("sync".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.SYNC);
            } else if ("fullSync".equals(cloudPushMessage.getOp())) {
                cloudPushMessage.setHandleType(CloudPushMessage.HandleType.FULL_SYNC);
            } else {
                CloudKitLogUtil.e(TAG, "parsePushMessage invalid content:" + content);
            }
        }
        return cloudPushMessage;
    }

    /**
     * 申请空间
     *
     * @param cloudModule
     * @param cloudDataType
     * @param cloudApplySpaceRequest
     * @param cloudApplySpaceCallback
     */
    public void applySpace(
            final String cloudModule,
            final CloudDataType cloudDataType,
            final CloudApplySpaceRequest cloudApplySpaceRequest,
            final ICloudApplySpaceCallback cloudApplySpaceCallback) {
        // The user-change check runs first, and its result becomes the bind's clearData flag. A
        // failed bind reports IO_BINDER_SERVICE_ERROR to the callback on the calling thread.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudApplySpaceCallback.onResult(new CloudApplySpaceResult(CloudKitError.IO_BINDER_SERVICE_ERROR));
            return;
        }
        // Fresh id that ties the later binder reply to this callback.
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudKitLogUtil.i(TAG, String.format("applySpace mCloudSyncService requestId:%s, cloudDataType:%s, SpaceRequestID:%s", requestId, cloudDataType, cloudApplySpaceRequest.requestId));
            // Stored before the remote call, so a reply that arrives quickly on a binder thread
            // already finds the callback.
            mCloudApplySpaceCallbackMap.put(requestId, cloudApplySpaceCallback);
            mCloudSyncService.applySpace(requestId, cloudModule, cloudDataType, cloudApplySpaceRequest, cloudApplySpaceInterface);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("applySpace exception "), TAG);
            // On an IPC failure the entry is removed and the callback gets IO_APPLY_IPC_ERROR at
            // once, so it is not left waiting for a reply that will not come.
            mCloudApplySpaceCallbackMap.remove(requestId);
            cloudApplySpaceCallback.onResult(new CloudApplySpaceResult(CloudKitError.IO_APPLY_IPC_ERROR));
        }
    }

    /**
     * 取消IO限速
     */
    @WorkerThread
    public CloudKitError cancelIOSpeedLimiter() {
        // Fails early with the shutdown error, then binds with a user check on the PRIVATE type
        // before the remote call. A remote exception maps to IO_CALL_SERVICE_ERROR.
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "cancelIOSpeedLimiter shutdown " + checkShutDownError + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudKitLogUtil.i(TAG, "cancelIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.cancelIOSpeedLimiter();
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("cancelIOSpeedLimiter exception "), TAG);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 清理sys版本数据
     *
     * @param module
     * @param zone
     * @return
     */
    @WorkerThread
    public CloudKitError clearSysVersion(String module, String zone) {
        // Same as the three-argument clearSysVersion, using the PRIVATE data type.
        return clearSysVersion(module, zone, CloudDataType.PRIVATE);
    }

    /**
     * 根据数据类型清理sys版本数据
     *
     * @param cloudDataType 数据类型
     * @return
     */
    @WorkerThread
    public CloudKitError clearSysVersionByDataType(CloudDataType cloudDataType) {

        // Runs in the calling process through CloudMetaDataSyncMgr, with no bind. The checks run
        // in order: input, shutdown flag, region, then the user-change check.
        if (cloudDataType == null) {
            CloudKitLogUtil.i(TAG, "clearSysVersionByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "clearSysVersionByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "clearSysVersionByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        // The returned boolean is ignored. The call is made for its side effect of clearing user
        // data when the signed-in user has changed.
        checkIsUserChanged(cloudDataType);
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService clearSysVersionByDataType cloudDataType:" + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByDataType(cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByDataType", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("clearSysVersionByDataType, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 根据模块清理sys版本数据
     *
     * @param module
     * @return
     */
    @WorkerThread
    public CloudKitError clearSysVersionByModule(String module) {
        // Same as the two-argument clearSysVersionByModule, using the PRIVATE data type.
        return clearSysVersionByModule(module, CloudDataType.PRIVATE);
    }

    /**
     * 清理userData
     */
    @WorkerThread
    public void clearUserDataOnLogout() {
        // Clears local user data through CloudClearDataHelper. checkIsUserChanged calls this when
        // the signed-in user differs from the stored one.
        CloudKitLogUtil.i(TAG, "clearUserDataOnLogout---------");
        CloudClearDataHelper.clearUserDataByBizApp();
    }

    /**
     * Does not bind: with no connection it does nothing. Remote failures are printed and
     * swallowed, so the caller gets no signal.
     */
    public void clearUserStatus() {
        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, "clearUserStatus service null return!");
            return;
        }
        try {
            CloudKitLogUtil.i(TAG, "clearUserStatus");
            mCloudSyncService.clearUserStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束全量恢复标准流程
     *
     * @param module
     * @param zone
     * @param metaDataTotalCount
     * @return
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String module, String zone, long metaDataTotalCount) {
        // Defaults isSuccess to true and the type to PRIVATE.
        return completeRecoveryMetaData(module, zone, true, CloudDataType.PRIVATE, metaDataTotalCount);
    }

    /**
     * 删除全部传输文件
     */
    @WorkerThread
    public CloudKitError deleteAllTransferFiles() {

        // Binds with clearData false and no user check, then asks the service to delete every
        // transfer record.
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "deleteAllTransferFiles shutdown " + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteAllTransferFiles();
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("deleteAllTransferFiles exception "), TAG);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 清除重复的记录
     */
    public CloudKitError deleteRepeatRecords(CloudDataType cloudDataType) {
        // Does not bind: with no connection it returns IO_BINDER_SERVICE_ERROR and does not try to
        // connect.
        if (cloudDataType == null) {
            CloudKitLogUtil.e(TAG, "removeRepeatRecords cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "deleteRepeatRecords shutdown cloudDataType:" + cloudDataType + checkShutDownError);
            return checkShutDownError;
        }

        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, "removeRepeatRecords service null return! cloudDataType:" + cloudDataType);
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudKitLogUtil.i(TAG, "removeRepeatRecords cloudDataType:" + cloudDataType);
            mCloudSyncService.deleteRepeatRecords(cloudDataType);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("removeRepeatRecords exception ").append(ex.getMessage()).append(", cloudDataType:").append(cloudDataType).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 删除指定传输文件
     *
     * @param cloudIOFile
     * @param cloudDataType
     */
    @WorkerThread
    public CloudKitError deleteTransferFile(final CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Both arguments are required. The user check before binding always uses PRIVATE, while
        // the remote delete uses the given data type.
        if (cloudDataType == null) {
            CloudKitLogUtil.e(TAG, "deleteTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        if (cloudIOFile == null) {
            CloudKitLogUtil.e(TAG, "deleteTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "deleteTransferFile shutdown " + checkShutDownError + CloudIOLogger.getPrintLog(cloudIOFile));
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteTransferFile(cloudIOFile, cloudDataType);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("deleteTransferFile exception ").append(ex.getMessage()).append(" ").append(CloudIOLogger.getPrintLog(cloudIOFile)).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 根据类型删除传输文件
     *
     * @param cloudDataType
     */
    @WorkerThread
    public CloudKitError deleteTransferFilesByDataType(CloudDataType cloudDataType) {

        // Does not bind. A null proxy returns IO_BINDER_SERVICE_ERROR, unlike the stop methods,
        // which treat a missing service as success.
        if (cloudDataType == null) {
            CloudKitLogUtil.e(TAG, "deleteTransferFilesByDataType cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "deleteTransferFilesByDataType shutdown cloudDataType:" + cloudDataType + checkShutDownError);
            return checkShutDownError;
        }
        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, "deleteTransferFilesByDataType service null return! cloudDataType:" + cloudDataType);
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            CloudKitLogUtil.i(TAG, "deleteTransferFilesByDataType cloudDataType:" + cloudDataType);
            mCloudSyncService.deleteTransferFilesByDataType(cloudDataType);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("deleteTransferFilesByDataType exception ").append(ex.getMessage()).append(", cloudDataType:").append(cloudDataType).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 根据模块删除传输文件
     *
     * @param cloudModule
     */
    @WorkerThread
    public CloudKitError deleteTransferFilesByModule(final String cloudModule) {
        // Binds with a PRIVATE user check. The module is passed to the service unchecked.
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "deleteTransferFilesByModule shutdown module:" + cloudModule + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            mCloudSyncService.deleteTransferFilesByModule(cloudModule);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("deleteTransferFileByModule exception ").append(ex.getMessage()).append(" ").append(cloudModule).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * With no config and a non-null callback it reports ERROR_NOT_INIT_COMPLETE. When the callback
     * is null that check does not apply and the request goes ahead. The CTA mark is set to true
     * before the request is made.
     */
    public void getCloudSpaceInfo(@Nullable final ICloudResponseCallback<CloudSpaceInfo> cloudResponseCallback) {
        if (CloudAppContext.getCloudConfig() == null && cloudResponseCallback != null) {
            cloudResponseCallback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            return;
        }
        CloudCtaUtil.setAcceptCtaMark(true);
        CloudInfoQueryUtil.requestCloudSpaceInfo(cloudResponseCallback);
    }

    /**
     * 获取最近一次同步时间
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public GetLastSyncTimeResult getLastSyncTime() {
        // Delegates to CloudSwitchManager; annotated for Android R and later.
        return CloudSwitchManager.getInstance().getLastSyncTime();
    }

    /**
     * 异步获取metadata本地列表
     *
     * @param cloudModule
     * @param cloudZone
     * @param cloudDataType     数据类型
     * @param matchFieldNames   需要获取的字段
     * @param cloudMetaDataCallback 回调
     */
    @WorkerThread
    public void getMetaDataList(String cloudModule, String cloudZone, CloudDataType cloudDataType, List<String> matchFieldNames, final ICloudGetMetaDataCallback cloudMetaDataCallback) {
        // Reads local metadata through CloudMetaDataSyncMgr with the HAS_DATA request source.
        CloudMetaDataSyncMgr.getMetaDataList(cloudModule, cloudZone, CloudCommRequestSource.HAS_DATA.getType(), cloudDataType, matchFieldNames, cloudMetaDataCallback);
    }

    /**
     * 获取服务端记录数
     *
     * @param cloudModule
     * @param cloudZone
     * @param recordTypeVersion
     * @return
     */
    @WorkerThread
    public CloudMetaDataServerCount getMetaDataServerCount(String cloudModule, String cloudZone, int recordTypeVersion) {
        // Same as the four-argument getMetaDataServerCount, using the PRIVATE data type.
        return getMetaDataServerCount(cloudModule, cloudZone, CloudDataType.PRIVATE, recordTypeVersion);
    }

    /**
     * 获取当前应用的同步状态
     *
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public GetSyncStateResult getSyncState() {
        // Delegates to CloudSwitchManager; annotated for Android R and later.
        return CloudSwitchManager.getInstance().getSyncState();
    }

    /**
     * 获取当前应用同步开关
     */
    @WorkerThread
    public GetSyncSwitchResult getSyncSwitchCompat() {
        // Delegates to CloudSwitchManager.getSyncSwitchCompat.
        return CloudSwitchManager.getInstance().getSyncSwitchCompat();
    }

    /**
     * 用于下载图片缩略图
     *
     * @param cloudIOFile   文件
     * @param cloudDataType 数据类型
     * @return
     */
    public Call<ResponseBody> getThumbDownloadCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Builds per-request header tags. The share header is added only when the file has
        // non-empty share info.
        HashMap<String, String> tag = new HashMap<>();
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            tag.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        // Returns a Retrofit Call that has not been executed. The host service is chosen for this
        // file, and the caller runs or enqueues the call and owns the response body.
        return CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile)
                .downloadThumbFile(cloudIOFile.getModule(), cloudDataType.getType(), cloudIOFile.getCloudId(), tag, cloudIOFile.getCloudThumbInfo());
    }

    public void init(CloudConfig cloudConfig, ICloudAccountAgent accountAgent) {
        // Same as the three-argument init, with null statistics.
        init(cloudConfig, accountAgent, null);
    }

    /**
     * 判断文件是否存在于云端
     *
     * @param cloudModule
     * @param cloudDataType
     * @param cloudFileExistRequest
     * @return
     */
    public CloudFilesInCloudResult isFilesExist(String cloudModule, CloudDataType cloudDataType, CloudFileExistRequest cloudFileExistRequest) {
        // Delegates the existence query to CloudSpaceController. It does not bind the service.
        return CloudSpaceController.isFilesExist(cloudModule, cloudDataType, cloudFileExistRequest);
    }

    /**
     * 判断当前区域是否支持云服务
     *
     * @return
     */
    public boolean isRegionCloudSupport() {
        // Same region test that gates binding and the metadata methods.
        return CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig());
    }

    /**
     * 判断远程服务是否可用
     *
     * @return 是否可用
     */
    public boolean isServiceAvailable() {
        // Snapshot of whether a proxy is currently held. It can change right after the call
        // returns, as the connection comes and goes.
        return mCloudSyncService != null;
    }

    /**
     * 按模块和数据类型查询传输任务
     *
     * @param module
     * @param cloudDataType
     * @param cloudQueryIOCallback
     */
    @WorkerThread
    public void queryTransferFilesLimited(
            final String module,
            final CloudDataType cloudDataType,
            final ICloudQueryIOCallback cloudQueryIOCallback) {
        // Without a callback there is no way to reply, so the call returns silently. Every failure
        // afterwards delivers an empty list together with the error.
        if (cloudQueryIOCallback == null) {
            CloudKitLogUtil.e(TAG, "queryTransferFilesLimited cloudQueryIOCallBack is null");
            return;
        }
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(cloudDataType))) {
            cloudQueryIOCallback.onResult(CloudKitError.IO_BINDER_SERVICE_ERROR, new ArrayList<>());
            return;
        }
        // Same id-then-put-then-call order as applySpace, so the binder reply can always find its
        // callback.
        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            CloudKitLogUtil.i(TAG, String.format("queryTransferFilesLimited mCloudSyncService requestId:%s, cloudDataType:%s, ", requestId, cloudDataType));
            mCloudQueryIOCallbackMap.put(requestId, cloudQueryIOCallback);
            mCloudSyncService.queryTransferFilesLimited(requestId, module, cloudDataType, mCloudQueryIOInterface);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("applySpace exception "), TAG);
            mCloudQueryIOCallbackMap.remove(requestId);
            // On an IPC failure the callback is removed and answered at once with
            // IO_QUERY_IPC_ERROR and an empty list.
            cloudQueryIOCallback.onResult(CloudKitError.IO_QUERY_IPC_ERROR, new ArrayList<>());
        }
    }

    /**
     * 通知服务注册 push
     */
    @WorkerThread
    public void registerPush(String pushToken) {
        // The token is stored first, so even when the service is not connected now, the next
        // onServiceConnected passes it through initCloud.
        CloudAppContext.setAppPushId(pushToken);
        // Reads the proxy into a local once, so a disconnect on another thread cannot null the
        // field between the check and the call.
        ICloudSyncInterface service = mCloudSyncService;
        if (service == null) {
            return;
        }
        try {
            service.registerPush(pushToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public boolean registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        // Delegates observer registration to CloudSwitchManager; annotated for Android R and
        // later.
        return CloudSwitchManager.getInstance().registerSyncSwitchObserver(context, cloudSyncSwitchObserver);
    }

    /**
     * 释放空间
     *
     * @param cloudModule
     * @param cloudDataType
     * @param noLoginAccountIdList
     * @return
     */
    public boolean releaseSpace(final String cloudModule,
                                final CloudDataType cloudDataType,
                                final List<String> noLoginAccountIdList) {
        // Delegates to CloudSpaceController, with the list of account ids passed through as given.
        return CloudSpaceController.releaseSpace(cloudModule, cloudDataType, noLoginAccountIdList);
    }

    /**
     * 上报离线操作
     *
     * @param module
     * @param dataType
     * @param operator
     */
    public void reportOfflineOperation(String module, CloudDataType dataType, ReportOperation operator,
                                       @NonNull ICloudResponseCallback<Boolean> cloudResponseCallback) {
        // Null callback: there is nothing to report to, so it returns. A missing config is
        // reported as ERROR_NOT_INIT_COMPLETE. Otherwise it sets the CTA mark and passes the
        // operator's code to CloudReportOfflineUtil.
        if (cloudResponseCallback == null) {
            CloudKitLogUtil.i(TAG, "reportOfflineOperation callback is null");
            return;
        }
        if (CloudAppContext.getCloudConfig() == null) {
            cloudResponseCallback.onError(CloudKitError.ERROR_NOT_INIT_COMPLETE);
            CloudKitLogUtil.e(TAG, "reportOfflineOperation has no init");
            return;
        }
        CloudCtaUtil.setAcceptCtaMark(true);
        CloudReportOfflineUtil.reportOfflineOperation(module, dataType, operator.getOperator(), cloudResponseCallback);
    }

    /**
     * 上报数据同步结束
     *
     * @param cloudModule
     * @param zone
     * @param cloudDataType           云同步数据类型
     * @param reportSyncEndRequestStr 请求报告的内容
     */
    @WorkerThread
    public void reportSyncEnd(String cloudModule, String zone, CloudDataType cloudDataType, String reportSyncEndRequestStr, @NonNull CloudMetaDataSyncImpl.ReportSyncEndCallBack reportSyncEndCallBack) {
        // Validates the callback, module, zone and region, then hands off to CloudMetaDataSyncMgr
        // in this process. It has no shutdown or user-change check. A synchronous exception is
        // reported as ERROR_CALL_SERVICE.
        if (reportSyncEndCallBack == null) {
            CloudKitLogUtil.w(TAG, "reportSyncEnd, reportSyncEndCallBack is null");
            return;
        }

        if (TextUtils.isEmpty(cloudModule) || TextUtils.isEmpty(zone)) {
            CloudKitLogUtil.i(TAG, "reportSyncEnd, input params is null");
            reportSyncEndCallBack.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "reportSyncEnd, current region is not supported");
            reportSyncEndCallBack.onError(CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            return;
        }

        try {
            CloudKitLogUtil.i(TAG, "reportSyncEnd module:" + cloudModule + ", zone:" + zone + ", cloudDataType:" + cloudDataType + " reportInfo:" + reportSyncEndRequestStr);
            CloudMetaDataSyncMgr.reportSyncEnd(cloudModule, zone, cloudDataType, reportSyncEndRequestStr, reportSyncEndCallBack);
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("reportSyncEnd, call service failed, Exception e = ").append(e.toString()).toString());
            reportSyncEndCallBack.onError(CloudKitError.ERROR_CALL_SERVICE);
        }
    }


    /**
     * 设置是否允许网络请求
     *
     * @param enable
     */
    public void setEnableCtaRequest(boolean enable) {
        // Applies the flag locally first. Enabling also runs CloudInitManager.initCheckUpload on
        // the calling thread.
        CloudKitLogUtil.i(TAG, "set enable request: " + enable);
        CloudCtaUtil.setAcceptCtaMark(enable);
        if (enable) {
            CloudInitManager.initCheckUpload();
        }
        // The flag is forwarded only when a service is already connected. This method never binds;
        // a later bind passes the current value as an intent extra instead.
        ICloudSyncInterface service = mCloudSyncService;
        if (service != null) {
            try {
                service.setEnableRequest(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置强制同步标记
     */
    @WorkerThread
    public void setForceSyncMark(boolean enable) {
        // The header mark is set before binding, so it applies to this process's requests even
        // when the bind fails and the method returns early.
        CloudHeaderInterceptor.setForceAllowMark(enable);
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return;
        }

        try {
            mCloudSyncService.setForceSyncMark(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public CloudKitError setIOSpeedLimiter(final double privateMaxSpeedMb, final double publicMaxSpeedMb, final double share) {
        // The three speed values go to the service unchecked. The order of steps and the error
        // mapping are the same as in cancelIOSpeedLimiter.
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "setIOSpeedLimiter shutdown " + checkShutDownError + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            CloudKitLogUtil.i(TAG, "setIOSpeedLimiter bindCloudSyncServiceIfNeed fail");
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.setIOSpeedLimiter(privateMaxSpeedMb, publicMaxSpeedMb, share);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("setIOSpeedLimiter exception "), TAG);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;

    }

    /**
     * 设置文件的并发量
     */
    public CloudKitError setParallelFileCount(final int parallelFileCount) {

        // Zero or negative counts are rejected before any shutdown check or bind.
        if (parallelFileCount <= 0) {
            CloudKitLogUtil.e(TAG, "setParallelFileCount IO_INPUT_PARAM parallelFileCount:" + parallelFileCount);
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "setParallelFileCount shutdown " + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            CloudKitLogUtil.i(TAG, "setParallelFileCount parallelFileCount:" + parallelFileCount);
            // Counts above 4 only log a warning and are still sent; for example, 6 is logged and
            // forwarded as 6.
            if (parallelFileCount > 4) {
                CloudKitLogUtil.e(TAG, "setParallelFileCount please set parallelFileCount < 4 for memory");
            }
            mCloudSyncService.setParallelFileCount(parallelFileCount);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("setParallelFileCount exception "), TAG);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 设置文件分片的并发量
     */
    public CloudKitError setParallelSliceCount(final int parallelSliceCount) {

        // Same rules as setParallelFileCount: values of 0 or less are rejected, and values above 4
        // are only logged before being sent.
        if (parallelSliceCount <= 0) {
            CloudKitLogUtil.e(TAG, "setParallelSliceCount IO_INPUT_PARAM parallelSliceCount:" + parallelSliceCount);
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "setParallelSliceCount shutdown " + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(false)) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }

        try {
            CloudKitLogUtil.i(TAG, "setParallelSliceCount parallelSliceCount:" + parallelSliceCount);
            if (parallelSliceCount > 4) {
                CloudKitLogUtil.e(TAG, "setParallelSliceCount please set parallelSliceCount < 4 for memory");
            }
            mCloudSyncService.setParallelSliceCount(parallelSliceCount);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("setParallelSliceCount exception "), TAG);
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 更新当前应用的同步状态
     *
     * @param cloudSyncState 同步状态
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public CloudKitError setSyncState(CloudSyncState cloudSyncState) {
        // Delegates to CloudSwitchManager; annotated for Android R and later.
        return CloudSwitchManager.getInstance().setSyncState(cloudSyncState);
    }

    /**
     * 更新同步开关
     *
     * @param updateSwitchState 开关
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState updateSwitchState) {
        // Shows the notification by default.
        return setSyncSwitch(updateSwitchState, true);
    }


    /**
     * 备份metadata的入口
     *
     * @param cloudModule           云同步模块标识
     * @param cloudZone             云zone
     * @param cloudBackupSource     metadata来源
     * @param cloudRecordTypeVersion 版本号
     * @param cloudMetaDatas        待上传的metadata列表
     * @param cloudBackupCallback   回调
     */
    @WorkerThread
    public void startBackupMetaData(String cloudModule,
                                    String cloudZone,
                                    CloudBackupRequestSource cloudBackupSource,
                                    int cloudRecordTypeVersion,
                                    List<CloudMetaDataRecord> cloudMetaDatas,
                                    ICloudBackupMetaData cloudBackupCallback) {
        // Same as the seven-argument startBackupMetaData, using the PRIVATE data type.
        startBackupMetaData(cloudModule, cloudZone, cloudBackupSource, CloudDataType.PRIVATE, cloudRecordTypeVersion, cloudMetaDatas, cloudBackupCallback);
    }

    @WorkerThread
    public boolean startCloudSyncService() {
        // This is the only place the shutdown flag is refreshed, so the other methods act on the
        // value read at the last start.
        serverShutdownSyncService = CloudAcrossProcSpMgr.getInstance().getIsServerShutDownSync();
        // Start implies CTA acceptance, so the mark is set to true before the bind reads it into
        // the intent extra.
        CloudCtaUtil.setAcceptCtaMark(true);
        return bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE));
    }

    /**
     * 全量恢复metadata的入口，恢复前会先清理sys版本数据
     *
     * @param cloudModule           云同步模块标识
     * @param cloudZone             云zone
     * @param cloudRecoverySource     metadata来源
     * @param cloudDataType         数据类型
     * @param cloudRecordTypeVersion  版本号
     * @param cloudRecoveryCallback 回调
     */
    @WorkerThread
    public void startFullRecoveryMetaData(
            String cloudModule,
            String cloudZone,
            CloudRecoveryRequestSource cloudRecoverySource,
            CloudDataType cloudDataType,
            int cloudRecordTypeVersion,
            ICloudRecoveryMetaData cloudRecoveryCallback) {
        // The result of clearSysVersion is ignored. Recovery starts even when the clear returned
        // an error such as a bad input or a shutdown; in that case startRecoveryMetaData runs its
        // own checks and reports through the callback.
        CloudKitLogUtil.i(TAG, "startFullRecoveryMetaData");
        clearSysVersion(cloudModule, cloudZone, cloudDataType);
        startRecoveryMetaData(cloudModule, cloudZone, cloudRecoverySource, cloudDataType, cloudRecordTypeVersion, cloudRecoveryCallback);
    }


    /**
     * 恢复metadata的入口
     *
     * @param cloudModule           云同步模块标识
     * @param cloudZone             云zone
     * @param cloudRecoverySource     metadata来源
     * @param cloudRecordTypeVersion  版本号
     * @param cloudRecoveryCallback 回调
     */
    @WorkerThread
    public void startRecoveryMetaData(String cloudModule, String cloudZone, CloudRecoveryRequestSource cloudRecoverySource, int cloudRecordTypeVersion, ICloudRecoveryMetaData cloudRecoveryCallback) {
        // Same as the six-argument startRecoveryMetaData, using the PRIVATE data type.
        startRecoveryMetaData(cloudModule, cloudZone, cloudRecoverySource, CloudDataType.PRIVATE, cloudRecordTypeVersion, cloudRecoveryCallback);
    }

    /**
     * 停止metaData所有备份和恢复
     *
     * @return
     */
    @WorkerThread
    public CloudKitError stopAllBackupAndRecoveryMetaData() {
        // Uses stop type 1 and sub-code 0. The full form accepts only stop types 1 and 2.
        return stopAllBackupAndRecoveryMetaData(1, 0);
    }

    /**
     * 停止metaData所有备份
     *
     * @return
     */
    @WorkerThread
    public CloudKitError stopAllBackupMetaData() {
        // Uses stop type 1 and sub-code 0.
        return stopAllBackupMetaData(1, 0);
    }

    /**
     * 停止metaData所有恢复
     *
     * @return
     */
    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData() {
        // Uses stop type 1 and sub-code 0.
        return stopAllRecoveryMetaData(1, 0);
    }

    /**
     * 停止所有上传/下载任务
     */
    @WorkerThread
    public CloudKitError stopAllTransferFiles(final int stopType) {
        // Uses limit error code 0.
        return stopAllTransferFiles(stopType, 0);
    }

    /**
     * 停止备份
     *
     * @param cloudModule
     * @param cloudZone
     * @return
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String cloudModule, String cloudZone) {
        // Same as the five-argument stopBackupMetaData, with PRIVATE, stop type 1 and sub-code 0.
        return stopBackupMetaData(cloudModule, cloudZone, CloudDataType.PRIVATE);
    }

    /**
     * 停止metaData对应数据类型的所有备份
     *
     * @param cloudDataType
     * @return
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType) {
        // Uses stop type 1 and sub-code 0.
        return stopBackupMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止metaData对应module的所有备份
     *
     * @param cloudModule
     * @return
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String cloudModule) {
        // Same as the two-argument stopBackupMetaDataByModule, using PRIVATE.
        return stopBackupMetaDataByModule(cloudModule, CloudDataType.PRIVATE);
    }

    /**
     * 停止cloudSyncService
     */
    @WorkerThread
    public void stopCloudSyncService() {
        // Unbinds without killing the service process.
        stopCloudSyncService(false);
    }

    /**
     * 停止恢复
     *
     * @param cloudModule
     * @param cloudZone
     * @return
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String cloudModule, String cloudZone) {
        // Same as the five-argument stopRecoveryMetaData, with PRIVATE, stop type 1 and sub-code
        // 0.
        return stopRecoveryMetaData(cloudModule, cloudZone, CloudDataType.PRIVATE);
    }

    /**
     * 停止metaData对应数据类型的所有恢复
     *
     * @param cloudDataType
     * @return
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType) {
        // Uses stop type 1 and sub-code 0.
        return stopRecoveryMetaDataByDataType(cloudDataType, 1, 0);
    }

    /**
     * 停止metaData对应module的所有恢复
     *
     * @param cloudModule
     * @return
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String cloudModule) {
        // Same as the two-argument stopRecoveryMetaDataByModule, using PRIVATE.
        return stopRecoveryMetaDataByModule(cloudModule, CloudDataType.PRIVATE);
    }

    /**
     * 停止上传/下载任务
     */
    @WorkerThread
    public CloudKitError stopTransferFile(final CloudIOFile cloudIOFile, final CloudDataType cloudDataType, final int stopType) {
        // Uses limit error code 0.
        return stopTransferFile(cloudIOFile, cloudDataType, stopType, 0);
    }

    /**
     * 根据数据类型停止传输任务
     *
     * @param cloudDataType
     * @return
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType) {
        // Stop type 1 with limit code 0. This goes to the three-argument overload, which skips all
        // checks and logging.
        return stopTransferFilesByDataType(cloudDataType, 1, 0);
    }

    /**
     * 根据模块停止上传/下载任务
     *
     * @param cloudModule
     * @return
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModule(String cloudModule, int stopType) {
        // Uses limit error code 0.
        return stopTransferFilesByModule(cloudModule, stopType, 0);
    }

    /**
     * 根据Module和Zone停止上传和下载任务
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType) {
        // Uses limit error code 0.
        return stopTransferFilesByModuleZone(module, zone, stopType, 0);
    }

    /**
     * 传输文件
     *
     * @param cloudIOFile           文件
     * @param dataType              数据类型
     * @param cloudIOFileListener   传输回调接口
     */
    @WorkerThread
    public void transferFile(final CloudIOFile cloudIOFile, final CloudDataType dataType, final CloudIOFileListener cloudIOFileListener) {

        // With no listener there is nowhere to report, so it returns silently. After that, every
        // early failure calls onFinish on the calling thread with the file and type it has, one of
        // which may be null.
        if (cloudIOFileListener == null) {
            CloudKitLogUtil.e(TAG, "transferFile cloudIOFileListener is null");
            return;
        }

        if (dataType == null) {
            CloudKitLogUtil.e(TAG, "transferFile cloudDataType is null");
            cloudIOFileListener.onFinish(cloudIOFile, null, CloudKitError.IO_INPUT_PARAM);
            return;
        }

        if (cloudIOFile == null) {
            CloudKitLogUtil.e(TAG, "transferFile cloudIOFile is null");
            cloudIOFileListener.onFinish(null, dataType, CloudKitError.IO_INPUT_PARAM);
            return;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "transferFile shutdown " + checkShutDownError);
            cloudIOFileListener.onFinish(cloudIOFile, dataType, checkShutDownError);
            return;
        }

        // The user check uses the transfer's own data type. Its result decides whether the service
        // is told to clear user data when it is first bound.
        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(dataType))) {
            cloudIOFileListener.onFinish(cloudIOFile, dataType, CloudKitError.IO_BINDER_SERVICE_ERROR);
            return;
        }

        String requestId = CloudRequestIdHelper.getRequestId();
        try {
            // Tracking starts before the request is sent, so a finish event from onFinish always
            // has a matching start.
            CloudIOTrack.serviceStartTransferFile(requestId, cloudIOFile, dataType, cloudIOFileListener);
            CloudKitLogUtil.i(TAG, "transferFile mCloudSyncService requestId:" + requestId + dataType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            // Stored before the remote call, so an onFinish from a binder thread finds the
            // listener even if it arrives before transferFile returns.
            mCloudIOFileListenerMap.put(requestId, cloudIOFileListener);
            mCloudSyncService.transferFile(requestId, cloudIOFile, dataType, cloudIOFileInterface);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("transferFile exception "), TAG);
            // The error is reported only if this thread removed the entry. If the binder stub
            // already delivered onFinish and removed it, no second finish is sent.
            if (mCloudIOFileListenerMap.remove(requestId) != null) {
                cloudIOFileListener.onFinish(cloudIOFile, dataType, CloudKitError.IO_CALL_SERVICE_ERROR);
            }
        }
    }

    /**
     * 取消注册同步开关监听
     *
     * @param context
     * @param cloudSyncSwitchObserver
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public boolean unRegisterSyncSwitchObserver(Context context, CloudSyncSwitchObserver cloudSyncSwitchObserver) {
        // Delegates observer removal to CloudSwitchManager; annotated for Android R and later.
        return CloudSwitchManager.getInstance().unRegisterSwitchObserver(context, cloudSyncSwitchObserver);
    }

    public static String getMD5(final String filePath) {
        // Computes an MD5 of a file path through CloudMD5Utils.calcMd5.
        return CloudMD5Utils.calcMd5(filePath);
    }

    /**
     * 清理sys版本数据
     *
     * @param cloudModule
     * @param cloudZone
     * @param cloudDataType 数据类型
     * @return
     */
    @WorkerThread
    public CloudKitError clearSysVersion(String cloudModule, String cloudZone, CloudDataType cloudDataType) {
        // Module, zone and type are all required. The gates run in the same order as the other
        // metadata entry points: input, shutdown flag, region, then the user-change check for its
        // side effect.
        if (TextUtils.isEmpty(cloudModule) || TextUtils.isEmpty(cloudZone) || cloudDataType == null) {
            CloudKitLogUtil.i(TAG, "clearSysVersion, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "clearSysVersion, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "clearSysVersion, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        checkIsUserChanged(cloudDataType);
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService clearSysVersion module:" + cloudModule + ", zone:" + cloudZone + ", cloudDataType:" + cloudDataType);
            // Runs in this process through CloudMetaDataSyncMgr, not over binder. The event is
            // tracked only after the clear returns without throwing.
            CloudMetaDataSyncMgr.clearSysVersion(cloudModule, cloudZone, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersion", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("clearSysVersion, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    @WorkerThread
    public CloudKitError clearSysVersionByModule(String cloudModule, CloudDataType cloudDataType) {
        // Same order of gates as clearSysVersion, but without the zone.
        if (TextUtils.isEmpty(cloudModule) || cloudDataType == null) {
            CloudKitLogUtil.i(TAG, "clearSysVersionByModule, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "clearSysVersionByModule, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "clearSysVersionByModule, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        checkIsUserChanged(cloudDataType);
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService clearSysVersionByModule module:" + cloudModule + ", cloudDataType:" + cloudDataType);
            CloudMetaDataSyncMgr.clearSysVersionByModule(cloudModule, cloudDataType);
            CloudMetaDataTrack.clearSysVersion("CloudSyncManager.clearSysVersionByModule", cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("clearSysVersionByModule, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 结束全量恢复标准流程
     *
     * @param cloudModule
     * @param cloudZone
     * @param isSuccess
     * @param cloudDataType
     * @param metaDataTotalCount
     * @return
     */
    @WorkerThread
    public CloudKitError completeRecoveryMetaData(String cloudModule, String cloudZone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) {
        // Same order of gates as clearSysVersion. isSuccess and the total count are passed through
        // unchanged to CloudMetaDataSyncMgr.completeRecovery.
        if (TextUtils.isEmpty(cloudModule) || TextUtils.isEmpty(cloudZone) || cloudDataType == null) {
            CloudKitLogUtil.i(TAG, "completeRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }

        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "completeRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "completeRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        checkIsUserChanged(cloudDataType);
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService completeRecoveryMetaData module:" + cloudModule + ", zone:" + cloudZone + ", isSuccess:" + isSuccess + ", cloudDataType:" + cloudDataType + ", metaDataTotalCount:" + metaDataTotalCount);
            CloudMetaDataSyncMgr.completeRecovery(cloudModule, cloudZone, isSuccess, cloudDataType, metaDataTotalCount);
            // Tracked only after completeRecovery returns normally; an exception skips tracking
            // and returns ERROR_CALL_SERVICE.
            CloudMetaDataTrack.completeRecoveryMetaData("CloudSyncManager.completeRecoveryMetaData", isSuccess, cloudDataType.getType());
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("completeRecoveryMetaData, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }

    }

    @WorkerThread
    public void getMetaDataList(String cloudModule, CloudDataType cloudDataType, CloudQueryMetaDataRequest queryMetaDataRequest, final ICloudGetMetaDataCallback getMetaDataCallBack) {
        // Passes the query request straight to CloudMetaDataSyncMgr with no checks.
        CloudMetaDataSyncMgr.getMetaDataList(cloudModule, cloudDataType, queryMetaDataRequest, getMetaDataCallBack);
    }

    /**
     * 获取服务端记录数
     *
     * @param cloudModule
     * @param cloudZone
     * @param cloudDataType     数据类型
     * @param recordTypeVersion
     * @return
     */
    @WorkerThread
    public CloudMetaDataServerCount getMetaDataServerCount(String cloudModule, String cloudZone, CloudDataType cloudDataType, int recordTypeVersion) {
        // Every failure is returned as a count of 0 together with an error, so callers must check
        // the error before trusting the count.
        if (TextUtils.isEmpty(cloudModule) || TextUtils.isEmpty(cloudZone) || cloudDataType == null) {
            CloudKitLogUtil.i(TAG, "getMetaDataServerCount, input params is null");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_INPUT_PARAM);
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "getMetaDataServerCount, server shutdown");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_SERVER_SHUTDOWN);
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "getMetaDataServerCount, current region is not supported");
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
        }

        checkIsUserChanged(cloudDataType);
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService getMetaDataServerCount, module:" + cloudModule + ", zone:" + cloudZone + ", cloudDataType:" + cloudDataType + ", recordTypeVersion:" + recordTypeVersion);
            // Uses the HAS_DATA request source and returns the manager's result as it is.
            CloudMetaDataServerCount cloudMetaDataServerCount = CloudMetaDataSyncMgr.getServerCount(cloudModule, cloudZone, CloudGetMetaDataServerCountRequestSource.HAS_DATA.getType(), cloudDataType, recordTypeVersion);
            return cloudMetaDataServerCount;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("getMetaDataServerCount, call service failed, Exception e = ").append(e.toString()).toString());
            return new CloudMetaDataServerCount(0, CloudKitError.ERROR_CALL_SERVICE);
        }
    }

    /**
     * Sets up the SDK in the right processes. It returns early on a missing config or application,
     * or an empty package name. A non-main process continues only if it is the sync service
     * process, or if no service name is known. It then stores context and config, sets up logging,
     * and stops if the region is unsupported.
     */
    public void init(CloudConfig cloudConfig, ICloudAccountAgent cloudAccountAgent, ICloudStatistics statistics) {
        if (cloudConfig == null) {
            Log.e(TAG, "config is null ");
            return;
        }
        if (cloudConfig.getApplication() == null) {
            Log.e(TAG, "config.getApplication is null ");
            return;
        }

        Application application = cloudConfig.getApplication();
        // Resolved before any early return after this point, so the connection callback later has
        // the name to pass to initCloud.
        this.serviceProcessName = CloudProcessUtil.getSyncServiceProcessName(application, CloudSyncService.class);

        String appPkgName = cloudConfig.getApplication().getPackageName();
        StringBuilder logBuilder = LogMessageBuilder.newLogBuilder("------------application processName: ");
        LogMessageBuilder.appendAll(logBuilder, application.getApplicationInfo().processName, "   pkg: ", appPkgName, ", serviceProcessName:");
        logBuilder.append(serviceProcessName);
        Log.i(TAG, logBuilder.toString());

        String currentProcessName = CloudProcessUtil.getCurrentProcessName();
        if (TextUtils.isEmpty(appPkgName)) {
            Log.i(TAG, "init can't get pkgName return");
            return;
        }
        // Example: in a third, non-service process of the app, the main-process test fails and the
        // service-name match fails too, so init returns before setting the app context.
        if (!CloudProcessUtil.isMainProcess(application.getApplicationContext())) {
            if (serviceProcessName != null) { // 服务进程
                if (!CloudProcessUtil.isServiceProcess(serviceProcessName)) {
                    Log.i(TAG, CommonMathUtils.buildStringBuilder("init not match process appPkgName:", appPkgName, ", currProcessName:", currentProcessName,
                            ", serviceProcessName:").append(serviceProcessName).toString());
                    return;
                }
            }
        }

        Log.i(TAG, "initInApplication setAppContext config");

        // Stored before the log setup and region check, because the other methods read context and
        // config from CloudAppContext.
        CloudAppContext.setAppContext(application, cloudConfig);
        initLog(cloudConfig, CloudProcessUtil.getCurrentProcessName());
        // An unsupported region keeps the context and logging but skips account, tracking and IO
        // setup.
        if (!CloudDeviceInfoUtil.isRegionSupport(cloudConfig)) {
            Log.i(TAG, "region not support so return");
            return;
        }

        // In multi-process mode, both the app and the service process run the shared setup, but
        // only the service process sets up CloudIOManager. In single-process mode, this process
        // does both.
        if (serviceProcessName != null && CloudProcessUtil.isMultiProcess(application.getApplicationContext(), serviceProcessName)) {
            Log.i(TAG, "multiProcess init");

            initInApplication(cloudConfig, cloudAccountAgent, statistics);
            boolean isRemoteSyncProcess = CloudProcessUtil.isServiceProcess(serviceProcessName);
            Log.i(TAG, "multiProcess init isRemoteSyncProcess:" + isRemoteSyncProcess);
            if (isRemoteSyncProcess) {
                initInRemoteProcss();
            }
        } else {
            initInApplication(cloudConfig, cloudAccountAgent, statistics);
            CloudIOManager.init();
            Log.i(TAG, "singleProcess init " + CloudProcessUtil.isServiceProcess(serviceProcessName));
        }

    }

    /**
     * 更新同步开关
     *
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean showNotification) {
        // Delegates to CloudSwitchManager, passing through whether to show a notification.
        return CloudSwitchManager.getInstance().setSyncSwitch(switchState, showNotification);
    }

    /**
     * 备份metadata的入口
     *
     * @param cloudModule           云同步模块标识
     * @param cloudZone             云zone
     * @param cloudBackupSource     metadata来源
     * @param cloudDataType         数据类型
     * @param cloudRecordTypeVersion  版本号
     * @param cloudMetaDatas        待上传的metadata列表
     * @param cloudBackupCallback   回调
     */
    @WorkerThread
    public void startBackupMetaData(String cloudModule, String cloudZone, CloudBackupRequestSource cloudBackupSource, CloudDataType cloudDataType, int cloudRecordTypeVersion, List<CloudMetaDataRecord> cloudMetaDatas, ICloudBackupMetaData cloudBackupCallback) {
        // A null callback returns silently. Input errors, including an empty metadata list, are
        // both tracked and reported to the callback; the type passed there may be null.
        if (cloudBackupCallback == null) {
            CloudKitLogUtil.i(TAG, "startBackupMetaData, callback is null");
            return;
        }
        if (TextUtils.isEmpty(cloudModule) || TextUtils.isEmpty(cloudZone) || cloudBackupSource == null || cloudDataType == null || cloudMetaDatas == null || cloudMetaDatas.isEmpty()) {
            CloudKitError error = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onBackupError(cloudModule, "CloudSyncManager.startBackupMetaData", error.getInnerErrorCode(), error.getErrorMsg());
            cloudBackupCallback.onError(cloudDataType, error);
            CloudKitLogUtil.i(TAG, "startBackupMetaData, input params is empty or null");
            return;
        }
        if (serverShutdownSyncService) {
            cloudBackupCallback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudKitLogUtil.i(TAG, "startBackupMetaData, server shutdown");
            return;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            cloudBackupCallback.onError(cloudDataType, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            CloudKitLogUtil.i(TAG, "startBackupMetaData, current region is not supported");
            return;
        }

        // Runs before the context check, so a user change clears data even when the backup then
        // fails with ERROR_CONTEXT_NULL.
        checkIsUserChanged(cloudDataType);
        if (null == CloudAppContext.getAppContext()) {
            CloudKitError error = CloudKitError.ERROR_CONTEXT_NULL;
            CloudMetaDataTrack.onBackupError(cloudModule, "CloudSyncManager.startBackupMetaData", error.getInnerErrorCode(), error.getErrorMsg());
            cloudBackupCallback.onError(cloudDataType, error);
            CloudKitLogUtil.i(TAG, "startBackupMetaData, context is null");
            return;
        }
        // Backup starts in this process first; the start event is tracked after startBackup
        // returns.
        CloudMetaDataSyncMgr.startBackup(cloudModule, cloudZone, cloudBackupSource.getType(), cloudDataType, cloudRecordTypeVersion, cloudMetaDatas, cloudBackupCallback);
        CloudMetaDataTrack.startBackupMetaData(cloudModule, "CloudSyncManager.startBackupMetaData", cloudBackupSource.getType(), cloudDataType.getType(), cloudMetaDatas, "");
    }

    /**
     * 恢复metadata的入口
     *
     * @param cloudModule           云同步模块标识
     * @param cloudZone             云zone
     * @param cloudRecoverySource     metadata来源
     * @param cloudDataType         数据类型
     * @param cloudRecordTypeVersion  版本号
     * @param cloudRecoveryCallback 回调
     */
    @WorkerThread
    public void startRecoveryMetaData(String cloudModule, String cloudZone, CloudRecoveryRequestSource cloudRecoverySource, CloudDataType cloudDataType, int cloudRecordTypeVersion, ICloudRecoveryMetaData cloudRecoveryCallback) {
        // Same order of gates as backup, with no context check. Recovery runs in this process
        // through CloudMetaDataSyncMgr.startRecovery and is then tracked.
        if (cloudRecoveryCallback == null) {
            CloudKitLogUtil.i(TAG, "startRecoveryMetaData, callback is null");
            return;
        }
        if (TextUtils.isEmpty(cloudModule) || TextUtils.isEmpty(cloudZone) || cloudRecoverySource == null || cloudDataType == null) {
            CloudKitError error = CloudKitError.ERROR_INPUT_PARAM;
            CloudMetaDataTrack.onRecoveryError(cloudModule, "CloudSyncManager.startRecoveryMetaData", error.getInnerErrorCode(), error.getErrorMsg());
            cloudRecoveryCallback.onError(cloudDataType, error);
            CloudKitLogUtil.i(TAG, "startRecoveryMetaData, input params is empty or null");
            return;
        }

        if (serverShutdownSyncService) {
            cloudRecoveryCallback.onError(cloudDataType, CloudKitError.ERROR_SERVER_SHUTDOWN);
            CloudKitLogUtil.i(TAG, "startRecoveryMetaData, server shutdown");
            return;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            cloudRecoveryCallback.onError(cloudDataType, CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            CloudKitLogUtil.i(TAG, "startRecoveryMetaData, current region is not supported");
            return;
        }

        checkIsUserChanged(cloudDataType);
        CloudKitLogUtil.i(TAG, "before mCloudSyncService startRecoveryMetaData");
        CloudMetaDataSyncMgr.startRecovery(cloudModule, cloudZone, cloudRecoverySource.getType(), cloudDataType, cloudRecordTypeVersion, cloudRecoveryCallback);
        CloudMetaDataTrack.startRecoveryMetaData(cloudModule, "CloudSyncManager.startRecoveryMetaData", cloudRecoverySource.getType(), cloudDataType.getType());
    }

    /**
     * 停止metaData所有备份和恢复
     *
     * @return
     */
    @WorkerThread
    public CloudKitError stopAllBackupAndRecoveryMetaData(int stopType, int metaDataBizSyncSubErrorCode) {
        // Only stop types 1 and 2 are accepted; any other value returns ERROR_INPUT_PARAM before
        // the shutdown and region gates.
        if (stopType != 1 && stopType != 2) {
            CloudKitLogUtil.i(TAG, "stopAllBackupAndRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "stopAllBackupAndRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "stopAllBackupAndRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService stopAllBackupAndRecoveryMetaData, stopType:" + stopType + LOG_BIZ_SUBCODE + metaDataBizSyncSubErrorCode);
            CloudMetaDataSyncMgr.stopAllBackupAndRecovery(stopType, metaDataBizSyncSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("stopAllBackupAndRecoveryMetaData, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止metaData所有备份
     *
     * @return
     */
    @WorkerThread
    public CloudKitError stopAllBackupMetaData(int stopType, int metaDataBizSyncSubErrorCode) {
        // Same checks as stopAllBackupAndRecoveryMetaData, applied to backups only.
        if (stopType != 1 && stopType != 2) {
            CloudKitLogUtil.i(TAG, "stopAllBackupMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "stopAllBackupMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "stopAllBackupMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService stopAllBackupMetaData, stopType:" + stopType + LOG_BIZ_SUBCODE + metaDataBizSyncSubErrorCode);
            CloudMetaDataSyncMgr.stopAllBackup(stopType, metaDataBizSyncSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("stopAllBackupMetaData, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止metaData所有恢复
     *
     * @return
     */
    @WorkerThread
    public CloudKitError stopAllRecoveryMetaData(int stopType, int metaDataBizSyncSubErrorCode) {

        // Same checks as stopAllBackupAndRecoveryMetaData, applied to recoveries only.
        if (stopType != 1 && stopType != 2) {
            CloudKitLogUtil.i(TAG, "stopAllRecoveryMetaData, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "stopAllRecoveryMetaData, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }

        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "stopAllRecoveryMetaData, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService stopAllRecoveryMetaData, stopType:" + stopType + LOG_BIZ_SUBCODE + metaDataBizSyncSubErrorCode);
            CloudMetaDataSyncMgr.stopAllRecovery(stopType, metaDataBizSyncSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("stopAllRecoveryMetaData, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止所有上传/下载任务
     */
    @WorkerThread
    public CloudKitError stopAllTransferFiles(final int stopType, final int limitErrorCode) {
        // Respects the shutdown flag. With no connection it returns NO_ERROR without binding,
        // since no transfer can be running in an unbound service.
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "stopAllTransferFiles shutdown stopType:" + stopType + checkShutDownError);
            return checkShutDownError;
        }

        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, "stopTransferFilesByDataType mCloudSyncService == null stopAllTransferFiles stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudKitLogUtil.i(TAG, "before stopAllTransferFiles stopType:" + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopAllTransferFiles(stopType, limitErrorCode);
        } catch (Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("stopAll exception ").append(ex.getMessage()).append(", stopType:").append(stopType).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 停止备份
     *
     * @param cloudModule
     * @param cloudZone
     * @return
     */
    @WorkerThread
    public CloudKitError stopBackupMetaData(String cloudModule, String cloudZone, CloudDataType cloudDataType) {
        // Uses stop type 1 and sub-code 0.
        return stopBackupMetaData(cloudModule, cloudZone, cloudDataType, 1, 0);
    }

    /**
     * 停止metaData对应数据类型的所有备份
     *
     * @param cloudDataType
     * @return
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByDataType(CloudDataType cloudDataType, int stopType, int metaDataBizSyncSubErrorCode) {
        // Needs a type and a stop type of 1 or 2, then checks the shutdown flag and region before
        // stopping in this process.
        if (cloudDataType == null || (stopType != 1 && stopType != 2)) {
            CloudKitLogUtil.i(TAG, "stopBackupMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "stopBackupMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "stopBackupMetaDataByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }
        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService stopBackupMetaDataByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + stopType + LOG_BIZ_SUBCODE + metaDataBizSyncSubErrorCode);
            CloudMetaDataSyncMgr.stopBackupByDataType(cloudDataType, stopType, metaDataBizSyncSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("stopBackupMetaDataByDataType, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止metaData对应module的所有备份
     *
     * @param cloudModule
     * @return
     */
    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String cloudModule, CloudDataType cloudDataType) {
        // Uses stop type 1 and sub-code 0.
        return stopBackupMetaDataByModule(cloudModule, cloudDataType, 1, 0);
    }

    @WorkerThread
    public CloudKitError stopBackupMetaData(String cloudModule, String cloudZone, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Runs no checks and always returns NO_ERROR. Any exception from stopBackup reaches the
        // caller.
        CloudMetaDataSyncMgr.stopBackup(cloudDataType, cloudModule, cloudZone, stopType, bizSubErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public CloudKitError stopBackupMetaDataByModule(String cloudModule, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Runs no checks and always returns NO_ERROR.
        CloudMetaDataSyncMgr.stopBackupByModule(cloudDataType, cloudModule, stopType, bizSubErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String cloudModule, String cloudZone, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Runs no checks and always returns NO_ERROR.
        CloudMetaDataSyncMgr.stopRecovery(cloudDataType, cloudModule, cloudZone, stopType, bizSubErrorCode);
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String cloudModule, CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Runs no checks and always returns NO_ERROR.
        CloudMetaDataSyncMgr.stopRecoveryByModule(cloudDataType, cloudModule, stopType, bizSubErrorCode);
        return CloudKitError.NO_ERROR;
    }

    /**
     * 停止cloudSyncService
     *
     * @param isStopServiceWithProcess 是否同时结束service进程
     */
    public void stopCloudSyncService(boolean isStopServiceWithProcess) {
        // Unbinds only if currently bound, resets the bind counters under the monitor, and
        // optionally kills the service process by its stored pid. Exceptions are logged.
        CloudKitLogUtil.i(TAG, "stopCloudSyncService has been called! :" + isStopServiceWithProcess);
        Context context = CloudAppContext.getAppContext();
        if (context == null) {
            CloudKitLogUtil.i(TAG, "stopService context is null return");
            return;
        }
        try {
            synchronized (object) {
                if (mIsBound) {
                    CloudKitLogUtil.i(TAG, "stop inner call unbindService");
                    mIsBound = false;
                    // Android does not call onServiceDisconnected for a client's own
                    // unbindService, which is why disconnectRemoteService is called explicitly at
                    // the end.
                    context.unbindService(mServiceConn);
                }

                // With the counters reset, a later bind call can start over with the full rebind
                // allowance and without waiting on an old pending bind.
                sRebindCount = 0;
                isServiceStarting = false;
            }
            // The kill happens only when requested and when a pid was received from the service.
            if (isStopServiceWithProcess && mServicePid > 0) {
                CloudKitLogUtil.i(TAG, "stop end to kill service");
                android.os.Process.killProcess(mServicePid);
            }
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogMessageBuilder.newLogBuilder("stopSyncService error msg:"), TAG);
        }
        // Runs even if unbinding threw, so the proxy is always dropped and later calls rebind.
        disconnectRemoteService();
    }

    /**
     * 停止恢复
     *
     * @param cloudModule
     * @param cloudZone
     * @return
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaData(String cloudModule, String cloudZone, CloudDataType cloudDataType) {
        // Uses stop type 1 and sub-code 0.
        return stopRecoveryMetaData(cloudModule, cloudZone, cloudDataType, 1, 0);
    }

    /**
     * 停止metaData对应数据类型的所有恢复
     *
     * @param cloudDataType
     * @return
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByDataType(CloudDataType cloudDataType, int cloudRecoveryStopType, int metaDataBizSyncSubErrorCode) {
        // Same gates as stopBackupMetaDataByDataType, applied to recoveries.
        if (cloudDataType == null || (cloudRecoveryStopType != 1 && cloudRecoveryStopType != 2)) {
            CloudKitLogUtil.i(TAG, "stopRecoveryMetaDataByDataType, input params is null");
            return CloudKitError.ERROR_INPUT_PARAM;
        }
        if (serverShutdownSyncService) {
            CloudKitLogUtil.i(TAG, "stopRecoveryMetaDataByDataType, server shutdown");
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            CloudKitLogUtil.i(TAG, "stopRecoveryMetaDataByDataType, current region is not supported");
            return CloudKitError.ERROR_REGION_NOT_SUPPORTED;
        }

        try {
            CloudKitLogUtil.i(TAG, "before mCloudSyncService stopRecoveryMetaDataByDataType cloudDataType:" + cloudDataType + LOG_STOP_TYPE + cloudRecoveryStopType + LOG_BIZ_SUBCODE + metaDataBizSyncSubErrorCode);
            CloudMetaDataSyncMgr.stopRecoveryByDataType(cloudDataType, cloudRecoveryStopType, metaDataBizSyncSubErrorCode);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("stopRecoveryMetaDataByDataType, call service failed, Exception e = ").append(e.toString()).toString());
            return CloudKitError.ERROR_CALL_SERVICE;
        }
    }

    /**
     * 停止metaData对应module的所有恢复
     *
     * @param cloudModule
     * @return
     */
    @WorkerThread
    public CloudKitError stopRecoveryMetaDataByModule(String cloudModule, CloudDataType cloudDataType) {
        // Uses stop type 1 and sub-code 0.
        return stopRecoveryMetaDataByModule(cloudModule, cloudDataType, 1, 0);
    }

    /**
     * 停止传输
     *
     * @param cloudIOFile   文件
     * @param cloudDataType 数据类型
     */
    @WorkerThread
    public CloudKitError stopTransferFile(final CloudIOFile cloudIOFile, final CloudDataType cloudDataType, final int stopType, final int limitErrorCode) {

        // Type and file are both required and the shutdown flag is respected. With no connection
        // it returns NO_ERROR, because an unbound service has nothing to stop.
        if (cloudDataType == null) {
            CloudKitLogUtil.e(TAG, "stopTransferFile cloudDataType is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        if (cloudIOFile == null) {
            CloudKitLogUtil.e(TAG, "stopTransferFile cloudIOFile is null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "stopTransferFile shutdown " + checkShutDownError + CloudIOLogger.getPrintLog(cloudIOFile));
            return checkShutDownError;
        }
        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, "stopTransferFile mCloudSyncService == null  stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            return CloudKitError.NO_ERROR;
        }

        try {
            CloudKitLogUtil.i(TAG, "before stopTransferFile " + cloudDataType + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode + " " + CloudIOLogger.getPrintLog(cloudIOFile));
            mCloudSyncService.stopTransferFile(cloudIOFile, cloudDataType, stopType, limitErrorCode);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("stop exception ").append(ex.getMessage()).append(", stopType:").append(stopType).append(" ").append(CloudIOLogger.getPrintLog(cloudIOFile)).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 根据数据类型停止传输任务
     *
     * @param cloudDataType
     * @return
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType) {
        // Uses limit error code 0.
        return stopTransferFilesByDataType(cloudDataType, stopType, 0);
    }

    @WorkerThread
    public CloudKitError stopTransferFilesByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        // This overload has no input, shutdown or logging steps. A missing connection counts as
        // success and a remote exception maps to IO_CALL_SERVICE_ERROR.
        if (mCloudSyncService == null) {
            return CloudKitError.NO_ERROR;
        }
        try {
            mCloudSyncService.stopTransferFilesByDataType(cloudDataType, stopType, limitErrorCode);
        } catch (final Exception ex) {
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 根据模块停止上传/下载任务
     *
     * @param cloudModule
     * @return
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModule(String cloudModule, int stopType, int limitErrorCode) {
        // An empty module is rejected. Otherwise it follows stopTransferFile: shutdown error
        // first, and NO_ERROR when no service is connected.
        if (TextUtils.isEmpty(cloudModule)) {
            CloudKitLogUtil.i(TAG, "stopTransferFilesByModule module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "stopTransferFilesByModule shutdown module:" + cloudModule + checkShutDownError);
            return checkShutDownError;
        }
        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, com.oplus.aiunit.vision.AiUnitUtils.newBuilderConcat("stopTransferFilesByModule mCloudSyncService == null  module:", cloudModule, ", stopType:", stopType,
                    " limitErrorCode:").append(limitErrorCode).toString());
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudKitLogUtil.i(TAG, "stopTransferFilesByModule module:" + cloudModule + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopTransferFilesByModule(cloudModule, stopType, limitErrorCode);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("stopByModule exception ").append(ex.getMessage()).append(", stopType:").append(stopType).append(" module:").append(cloudModule).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 根据Module和Zone停止上传和下载任务
     */
    @WorkerThread
    public CloudKitError stopTransferFilesByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        // Only the module is validated; the zone is passed to the service as given.
        if (TextUtils.isEmpty(module)) {
            CloudKitLogUtil.i(TAG, "stopTransferFilesByModuleZone module params is empty or null");
            return CloudKitError.IO_INPUT_PARAM;
        }

        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "stopTransferFilesByModuleZone shutdown module:" + module + ", zone:" + zone + checkShutDownError);
            return checkShutDownError;
        }

        if (mCloudSyncService == null) {
            CloudKitLogUtil.i(TAG, CommonMathUtils.buildStringBuilder("stopTransferFilesByModuleZone mCloudSyncService == null module:", module, ",zone:", zone,
                    ", stopType:").append(stopType).append(" limitErrorCode:").append(limitErrorCode).toString());
            return CloudKitError.NO_ERROR;
        }
        try {
            CloudKitLogUtil.i(TAG, "stopTransferFilesByModuleZone module:" + module + ",zone:" + zone + LOG_STOP_TYPE + stopType + LOG_LIMIT_ERROR_CODE + limitErrorCode);
            mCloudSyncService.stopTransferFilesByModuleZone(module, zone, stopType, limitErrorCode);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("stopByModule exception ").append(ex.getMessage()).append(", stopType:").append(stopType).append(" module:").append(module).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * 根据模块和zone删除传输文件
     *
     * @param cloudModule
     * @param cloudZone
     */
    @WorkerThread
    public CloudKitError deleteTransferFilesByModule(String cloudModule, String cloudZone) {

        // Binds with a PRIVATE user check, then deletes transfers that match both module and zone
        // through the service's module-zone delete.
        CloudKitError checkShutDownError = checkShutDown();
        if (!checkShutDownError.isSuccess()) {
            CloudKitLogUtil.e(TAG, "deleteTransferFilesByModule shutdown module:" + cloudModule + ", zone:" + cloudZone + checkShutDownError);
            return checkShutDownError;
        }

        if (!bindCloudSyncServiceIfNeed(checkIsUserChanged(CloudDataType.PRIVATE))) {
            return CloudKitError.IO_BINDER_SERVICE_ERROR;
        }
        try {
            mCloudSyncService.deleteTransferFilesByModuleZone(cloudModule, cloudZone);
        } catch (final Exception ex) {
            CloudKitLogUtil.e(TAG, LogMessageBuilder.newLogBuilder("deleteTransferFileByModule exception ").append(ex.getMessage()).append(" ").append(cloudModule).toString());
            return CloudKitError.IO_CALL_SERVICE_ERROR;
        }
        return CloudKitError.NO_ERROR;
    }
}
