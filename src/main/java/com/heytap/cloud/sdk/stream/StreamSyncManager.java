/*
 * Routes stream-sync requests from a client app to a remote cloud service over a bound Android
 * service connection. One shared instance holds the binder proxy. Each public request method
 * follows the same path: it checks that init has run, may reject repeats through a per-request
 * time-window guard, calls ensureBound to bind and wait for the connection, then sends an integer
 * operation code and a parameter map through one of the proxy's execute variants. The nested
 * connection class fills and clears the proxy and wakes the waiting thread through a shared lock,
 * while cancelBind and shutdown end the wait or drop the binding. init must be called before any
 * request; otherwise every request returns its failure value without binding.
 */
package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.order.Operation;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the remote-call interface by forwarding each call to the bound agent. All state lives
 * in the one instance from getInstance, so init, requests, cancelBind and shutdown all act on the
 * same binding.
 */
public class StreamSyncManager implements IStreamSyncRemoteCall {
    /**
     * Set by init. Every request method checks it first and returns its failure value (false, null
     * or -1) while it is still false.
     */
    public boolean initialized;
    /**
     * Written by the connection callbacks under bindLock but read by the wait loop in ensureBound
     * without the lock, which is why it is volatile.
     */
    public volatile boolean connected;
    /**
     * Set by cancelBind to end the wait in ensureBound early. ensureBound resets it to false after
     * each accepted bindService call, so a cancel from an earlier bind does not cut a new wait
     * short.
     */
    public boolean bindCancelled = false;
    /**
     * Binder proxy to the remote service. It is null until onServiceConnected runs and again after
     * onServiceDisconnected. Every request re-checks it after ensureBound because the wait can end
     * without a connection.
     */
    public IStreamSyncRemoteAidl agent;
    public Context context;
    /**
     * One time-window guard per kind of request, created in init. recovery and recoveryFile share
     * recoveryGuard, so a call to either blocks the other within the window.
     */
    public DuplicateGuard backupGuard, recoveryGuard, backupSequenceGuard, recoverySequenceGuard,
            recoveryFromErrorGuard, uploadCancelGuard, downloadCancelGuard;

    /**
     * Optional listener told about connects and disconnects; it is called while bindLock is held.
     */
    public IConnectionCallback connectionCallback;
    /**
     * The connection passed to bindService, kept so shutdown can unbind it. A null value makes
     * ensureBound bind again.
     */
    public AgentConnection agentConnection;

    /**
     * Monitor for the connect wait: ensureBound waits on it, and onServiceConnected and cancelBind
     * notify it.
     */
    public final Object bindLock = new Object();
    public static StreamSyncManager instance;

    /**
     * Lazily creates the shared instance, checking for null again inside the class lock so two
     * threads racing here do not both construct one.
     */
    public static StreamSyncManager getInstance() {
        if (instance == null) {
            synchronized (StreamSyncManager.class) {
                if (instance == null) {
                    instance = new StreamSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds to the cloud service when no proxy or connection is held, and blocks the caller until
     * connected, cancelled, or about 18 seconds pass. It returns without binding when the context
     * is set but the service is not legal, when no cloud package name is found, or when the intent
     * cannot be made explicit. Because the method is synchronized, concurrent requests queue
     * behind the first bind. Callers learn the outcome only by checking agent afterwards.
     */
    public final synchronized void ensureBound() {
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            CloudLogUtils.e("StreamSyncManager", "CloudService not legal");
            return;
        }
        // Either field being null triggers a fresh bind. After shutdown, agentConnection is null
        // even if agent is still set, so the next request binds again.
        if (agent == null || agentConnection == null) {
            CloudLogUtils.d("StreamSyncManager", "mAgentService is null, start bind.");
            // Looks up the package that hosts the cloud service; an empty result ends the attempt
            // with nothing stored.
            String targetName = CloudBaseUtils.getCloudPackageName(context);
            if (TextUtils.isEmpty(targetName)) {
                CloudLogUtils.e("StreamSyncManager", "bindSyncServiceBlock. TextUtils.isEmpty(targetName) is true.");
                return;
            }
            AgentConnection con = new AgentConnection();
            Intent intent = new Intent("com.heytap.cloud.REMOTE_CALL_SYNC_SERVICE");
            // Restricting the action to that package keeps the intent from resolving to a service
            // in another app.
            intent.setPackage(targetName);
            // Turns the package-scoped action intent into an explicit one. A null result means
            // nothing resolved, so no bind is tried.
            Intent explicitIntent = CloudBaseUtils.createExplicitFromImplicitIntent(context, intent);
            if (explicitIntent == null) {
                return;
            }
            boolean invokeResult;
            try {
                // Exceptions from bindService are logged and treated the same as a false return,
                // leaving agentConnection untouched so the next request retries.
                invokeResult = context.bindService(explicitIntent, con, Context.BIND_AUTO_CREATE);
            } catch(Exception e) {
                CloudLogUtils.e("StreamSyncManager", "bindService error: " + e.getMessage());
                invokeResult = false;
            }
            if (!invokeResult) {
                CloudLogUtils.e("StreamSyncManager", "bindSyncServiceBlock failed !");
                return;
            }
            CloudLogUtils.i("StreamSyncManager", "bindSyncServiceBlock success !");
            // Stored only after bindService accepted the request, so a failed bind does not block
            // later attempts.
            agentConnection = con;
            // Cleared here, before waiting, so a cancel issued for a previous bind cannot end this
            // wait.
            bindCancelled = false;
            int retryCount = 0;

            // wait up to three times, each time longer, until connected or cancelled
            while (retryCount < 3) {
                // Checked before each wait, so a connection that completed while bindService was
                // returning skips waiting entirely. The waits grow to 3000, 6000 and 9000 ms for
                // retries 1 to 3, at most 18000 ms in total. A notify or a spurious wakeup ends
                // one wait early, and the loop re-checks.
                if (connected || bindCancelled) break;
                retryCount++;
                // Java requires holding bindLock's monitor to call wait, else it throws
                // IllegalMonitorStateException. The wait releases the lock so the connection
                // callback can enter and notify.
                synchronized (bindLock) {
                    try {
                        bindLock.wait(3000 * retryCount);
                    } catch (Exception e) {
                        // An interrupt is only logged and the loop moves to the next retry, so it
                        // shortens the wait rather than aborting the bind.
                        CloudLogUtils.e("StreamSyncManager", "bindService e:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Sends operation code 39 with an empty parameter map for the given package and returns the
     * proxy's boolean. It returns false if init has not run, if no proxy is available after
     * binding, or if the remote call throws. No duplicate guard applies, so repeated calls all
     * reach the service.
     */
    @Override
    public boolean syncIgnorePower(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "syncIgnorePower");

        boolean result = false;

        // Every request tests initialized before binding, so a call made before init never starts
        // a bind.
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }

        // May block for up to about 18 seconds while the connection is made.
        ensureBound();
        try {
            // The wait in ensureBound can end by timeout or cancel with agent still null; this
            // check turns that case into a false result.
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 39, requestParams);
        } catch (Exception e) {
            // Exceptions from the remote call, such as a dead binder, are logged, and result keeps
            // its false value.
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recoveryFromError call failed. error = "),
                    "StreamSyncManager");
        }

        return result;
    }

    /**
     * Same flow as syncIgnorePower but with operation code 40, and likewise no duplicate guard.
     */
    @Override
    public boolean syncIgnoreTemperature(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "syncIgnoreTemperature");

        boolean result = false;

        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 40, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recoveryFromError call failed. error = "),
                    "StreamSyncManager");
        }

        return result;
    }

    /**
     * Sends the operation list under key sync_sequence with operation code 33. A second call
     * within 3000 ms of the last accepted one returns false without binding.
     */
    @Override
    public boolean backup(String packageName, List<Operation> opList) {
        CloudLogUtils.i("StreamSyncManager", "backup sequence call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        // The guard runs before ensureBound, so a rejected repeat costs no binding or waiting. A
        // rejected call does not move the window forward.
        if (backupSequenceGuard != null && backupSequenceGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "backup Seque msg is duplicate.");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            // The list goes into the map as given; nothing here checks it for null or emptiness.
            requestParams.put("sync_sequence", opList);
            result = agent.execute(packageName,
                    33, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("backup call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Sequence recovery with operation code 32. Its guard window is 3100 ms: after an accepted
     * call at 0 ms, a call at 3050 ms is rejected because 3050 is not above 3100.
     */
    @Override
    public boolean recovery(String packageName, List<Operation> opList) {
        CloudLogUtils.i("StreamSyncManager", "recovery sequence call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (recoverySequenceGuard != null && recoverySequenceGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "recovery sequence msg is duplicate.");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("sync_sequence", opList);
            result = agent.execute(packageName,
                    32, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recovery call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Plain backup with operation code 21 and an empty map. It is guarded by backupGuard, whose
     * 3000 ms window is separate from the sequence backup's guard.
     */
    @Override
    public boolean backup(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "backup call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (backupGuard != null && backupGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "backup msg is duplicate.");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 21, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("backup call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Plain recovery with operation code 22, guarded by recoveryGuard, which recoveryFile also
     * uses.
     */
    @Override
    public boolean recovery(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "recovery call");
        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (recoveryGuard != null && recoveryGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "recovery msg is duplicate.");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName,
                    22, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recovery call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Sends the file list under key sync_file_params with operation code 30 through execute2,
     * whose last argument carries isClearCache. A null or empty list returns false, but only after
     * the duplicate guard has run, so an empty-list call that passes the guard still starts a new
     * 3000 ms window.
     */
    @Override
    public boolean cancelUploadFiles(String packageName, List<StreamSyncFileParams> fileList, boolean isClearCache) {
        CloudLogUtils.i("StreamSyncManager",
                "cancelUploadFiles call. isClearCache = " + isClearCache);

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (uploadCancelGuard != null && uploadCancelGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "cancel upload msg is duplicate.");
            return result;
        }
        // The null test comes before size(), so both null and empty lists return false without
        // binding.
        if (fileList == null || fileList.size() == 0) {
            CloudLogUtils.e("StreamSyncManager", "needCancel .  files is empty.");
            return false;
        }
        CloudLogUtils.i("StreamSyncManager", LogMessageBuilder.newLogBuilder("needCancel start. fileList size = ").append(fileList.size()).toString());

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("sync_file_params", fileList);
            // The clear-cache flag is handed to the service as execute2's final argument.
            boolean isAsync = isClearCache;
            result = agent.execute2(packageName, 30, requestParams, isAsync);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("isLogin call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Download-side counterpart of cancelUploadFiles, using operation code 24 and
     * downloadCancelGuard. The same order applies: the guard runs before the empty check.
     */
    @Override
    public boolean cancelDownloadFiles(String packageName, List<StreamSyncFileParams> fileIds, boolean isClearCache) {
        CloudLogUtils.i("StreamSyncManager",
                "cancelDownloadFiles call. isClearCache = " + isClearCache);

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (downloadCancelGuard != null && downloadCancelGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "cancel download msg is duplicate.");
            return result;
        }
        if (fileIds == null || fileIds.size() == 0) {
            CloudLogUtils.e("StreamSyncManager", "needCancel .  files is empty.");
            return false;
        }
        CloudLogUtils.i("StreamSyncManager", LogMessageBuilder.newLogBuilder("needCancel start. fileIds size = ").append(fileIds.size()).toString());

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("sync_file_params", fileIds);
            boolean isAsync = isClearCache;
            result = agent.execute2(packageName, 24, requestParams, isAsync);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("isLogin call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Sends the file list under sync_file_params with operation code 23. There is no duplicate
     * guard, so only a null or empty list is refused before binding.
     */
    @Override
    public boolean downloadForegroundFiles(String packageName, List<StreamSyncFileParams> fileIds) {
        CloudLogUtils.i("StreamSyncManager", "downloadForegroundFiles call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (fileIds == null || fileIds.size() == 0) {
            CloudLogUtils.e("StreamSyncManager", "needCancel .  files is empty.");
            return false;
        }
        CloudLogUtils.i("StreamSyncManager", LogMessageBuilder.newLogBuilder("start. fileList size = ").append(fileIds.size()).toString());

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("sync_file_params", fileIds);
            result = agent.execute(packageName, 23, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("isLogin call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Operation code 31 with an empty map, guarded by its own 3000 ms window.
     */
    @Override
    public boolean recoveryFromError(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "recoveryFromError call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (recoveryFromErrorGuard != null && recoveryFromErrorGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "recoveryFromError msg is duplicate.");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 31, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recoveryFromError call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Operation code 41 with an empty map and no duplicate guard.
     */
    @Override
    public boolean retrySync(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "retrySync");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 41, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recoveryFromError call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Operation code 36 with an empty map. It shares recoveryGuard with recovery(String), so if
     * recovery is accepted, a recoveryFile call within 3100 ms returns false, and the reverse also
     * holds.
     */
    @Override
    public boolean recoveryFile(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "recovery file call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }
        if (recoveryGuard != null && recoveryGuard.isDuplicate()) {
            CloudLogUtils.i("StreamSyncManager", "recovery file msg is duplicate.");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 36, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("recovery call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Checks service legality before the init check, so an illegal service yields false without
     * any log line. Otherwise it sends operation code 28 with an empty map for the package.
     */
    @Override
    public boolean isSupported(String packageName, String moduleName) {

        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }

        CloudLogUtils.i("StreamSyncManager", "isSupported call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(packageName, 28, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("isSupported call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Sends operation code 25 with a null package name and returns the proxy's boolean, or false
     * on any failure path.
     */
    @Override
    public boolean isLogin() {
        CloudLogUtils.i("StreamSyncManager", "isLogin call");

        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return result;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return false;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            result = agent.execute(null, 25, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("isLogin call failed. error = "),
                    "StreamSyncManager");
        }
        return result;
    }

    /**
     * Sends operation code 26 with a null package name and discards the result; failures are only
     * logged.
     */
    @Override
    public void login() {
        CloudLogUtils.i("StreamSyncManager", "login call");
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            agent.execute(null, 26, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("login call failed. error = "),
                    "StreamSyncManager");
        }
    }

    /**
     * Works like login but with operation code 27. It returns silently when the context is set and
     * the service is not legal.
     */
    @Override
    public void resign() {
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return;
        }
        CloudLogUtils.i("StreamSyncManager", "resign call");
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            agent.execute(null, 27, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("login call failed. error = "),
                    "StreamSyncManager");
        }
    }

    /**
     * Same shape as resign, using operation code 43.
     */
    @Override
    public void resLogout() {
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return;
        }
        CloudLogUtils.i("StreamSyncManager", "resLogout call");
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return;
        }

        ensureBound();
        try {
            if (agent == null) {
                CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
                return;
            }

            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            agent.execute(null, 43, requestParams);
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("resLogout call failed. error = "),
                    "StreamSyncManager");
        }
    }

    /**
     * Requests a Bundle with operation code 42 through execute4, always under the fixed package
     * name "album". It returns null when init has not run, no proxy is bound, the service returns
     * null, or the call throws.
     */
    @Override
    public Bundle getDeviceInfo() {
        CloudLogUtils.i("StreamSyncManager", "getDeviceInfo call");
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return null;
        }

        ensureBound();
        if (agent == null) {
            CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
            return null;
        }
        Bundle resultBundle = null;
        try {
            HashMap<String, Object> value = new HashMap<>();
            Bundle resultBundleTem = agent.execute4("album", 42, value);
            if (resultBundleTem != null) {
                // Setting this SDK's class loader before any read lets Parcelable values in the
                // returned Bundle be rebuilt from classes this SDK can load.
                resultBundleTem.setClassLoader(getClass().getClassLoader());
                resultBundle = resultBundleTem;
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("getDeviceInfo call failed. error = "),
                    "StreamSyncManager");
        }
        return resultBundle;
    }

    /**
     * Sends the package name inside the map under package_name, with null as execute4's first
     * argument and operation code 38. It returns the Bundle only when its key_execute_success flag
     * is true, and null otherwise.
     */
    @Override
    public Bundle getSupportModule(String packageName) {
        CloudLogUtils.i("StreamSyncManager", "getSupportModule call");
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return null;
        }

        ensureBound();
        if (agent == null) {
            CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
            return null;
        }
        Bundle resultBundle = null;
        try {
            HashMap<String, Object> value = new HashMap<>();
            value.put("package_name", packageName);
            Bundle resultBundleTem = agent.execute4(null, 38, value);
            if (resultBundleTem == null) {
                return null;
            }
            // Set before getBoolean because the first key read unparcels the whole Bundle.
            resultBundleTem.setClassLoader(getClass().getClassLoader());
            boolean checkModules = resultBundleTem.getBoolean("key_execute_success", false);
            if (checkModules) {
                resultBundle = resultBundleTem;
                CloudLogUtils.i("StreamSyncManager", "getSupportModule call success. bundle = " + resultBundle);
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("getSupportModule call failed. error = "),
                    "StreamSyncManager");
        }
        return resultBundle;
    }

    /**
     * Sends configVersion as a decimal string (5 becomes "5") under key get_sync_directory_config
     * with operation code 29 through execute3, which fills resultObj. The result is read back from
     * that same key. It returns null when the service is not legal, init has not run, no proxy is
     * bound, the call reports false or throws, or the key is absent.
     */
    @Override
    public StreamSyncDirectoryConfigResult getSyncDirectoryConfig(String packageName, int configVersion) {
        if (context != null && !SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return null;
        }

        CloudLogUtils.i("StreamSyncManager", "getSyncDirectoryConfig call. configVersion = " + configVersion);
        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return null;
        }

        ensureBound();
        if (agent == null) {
            CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
            return null;
        }
        StreamSyncDirectoryConfigResult syncDirectoryConfigResult = null;
        try {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("get_sync_directory_config", String.valueOf(configVersion));

            HashMap<String, Object> resultObj = new HashMap<String, Object>();
            result = agent.execute3(packageName, 29, requestParams, resultObj);
            if (result) {
                // A value of another type makes the cast throw; the catch logs it and null is
                // returned.
                syncDirectoryConfigResult = (StreamSyncDirectoryConfigResult) resultObj.get("get_sync_directory_config");
                if(syncDirectoryConfigResult != null) {
                    CloudLogUtils.i("StreamSyncManager", "getSyncDirectoryConfig call success. result = " + syncDirectoryConfigResult.toString());
                } else {
                    CloudLogUtils.i("StreamSyncManager", "getSyncDirectoryConfig call success. result = null");
                }
            } else {
                CloudLogUtils.e("StreamSyncManager", "getSyncDirectoryConfig call failed. invokeResult = " + result);
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("getSyncDirectoryConfig call failed. error = "),
                    "StreamSyncManager");
        }
        return syncDirectoryConfigResult;
    }

    /**
     * 查询tv端登录状态
     *
     * @param packageName 应用包名
     * @return tv端登录状态，失败时返回-1
     */
    @Override
    public int hadLoginTv(String packageName) {
        // Sends operation code 35 with an empty map through execute3, then reads
        // key_tv_login_state from the filled result map. The -1 fallback covers every failure
        // path: no init, no proxy, a false result, a thrown exception, or a missing value.
        CloudLogUtils.i("StreamSyncManager", "hadLoginTv call. module: "+ packageName);
        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return -1;
        }

        ensureBound();
        if (agent == null) {
            CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
            return -1;
        }
        // Boxed Integer so a null from the map is kept rather than unboxed, then turned into -1 on
        // return.
        Integer loginState = -1;
        try {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();

            HashMap<String, Object> resultObj = new HashMap<String, Object>();
            result = agent.execute3(packageName, 35, requestParams, resultObj);
            if (result) {
                // If the stored value is not an Integer, the cast throws before assignment, so
                // loginState stays -1.
                loginState = (Integer) resultObj.get("key_tv_login_state");
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("hadLoginTv call failed. error = "),
                    "StreamSyncManager");
        }
        return loginState != null ? loginState : -1;
    }

    /**
     * 修改流式同步开关状态
     *
     * @param packageName 包名
     * @param switchValue 开关值
     * @return 是否执行成功
     */
    @Override
    public boolean modifySwitchState(String packageName, int switchValue) {
        // Sends switchValue, boxed, under key_req_switch_value with operation code 34 through
        // execute3. Only the boolean result is returned: false on no init, no proxy, a false reply
        // or an exception.
        CloudLogUtils.i("StreamSyncManager", "modifySwitchState call. module: "+ packageName + " value: " + switchValue);
        boolean result = false;
        if (!initialized) {
            CloudLogUtils.e("StreamSyncManager", "please init SyncManager first");
            return false;
        }

        ensureBound();
        if (agent == null) {
            CloudLogUtils.e("StreamSyncManager", "mCloudAgent == null");
            return false;
        }
        try {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("key_req_switch_value", switchValue);

            HashMap<String, Object> resultObj = new HashMap<String, Object>();
            result = agent.execute3(packageName, 34, requestParams, resultObj);
            if (result) {
                CloudLogUtils.i("StreamSyncManager", "modifySwitchState call success.");
            } else {
                CloudLogUtils.e("StreamSyncManager", "modifySwitchState call failed.");
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("modifySwitchState call failed. error = "),
                    "StreamSyncManager");
        }

        return result;
    }

    /**
     * Must run before any request. It stores the context and callback, marks the manager
     * initialized and creates fresh guards, so calling it again resets every duplicate window. The
     * two recovery guards use 3100 ms and the rest use 3000 ms. No binding happens here; the first
     * request binds.
     */
    public void init(Context context, IConnectionCallback callback) {
        this.connectionCallback = callback;
        this.context = context;
        initialized = true;

        backupGuard = new DuplicateGuard(3 * 1000L);
        recoveryGuard = new DuplicateGuard(3 * 1000L + 100);

        backupSequenceGuard = new DuplicateGuard(3 * 1000L);
        recoverySequenceGuard = new DuplicateGuard(3 * 1000L + 100);

        recoveryFromErrorGuard = new DuplicateGuard(3 * 1000L);

        uploadCancelGuard = new DuplicateGuard(3 * 1000L);
        downloadCancelGuard = new DuplicateGuard(3 * 1000L);
    }

    /**
     * Acts only while not connected. It sets bindCancelled and wakes a waiting ensureBound, which
     * returns and leaves its caller to find agent null. Calling it after the connection is up does
     * nothing.
     */
    public void cancelBind() {
        CloudLogUtils.i("StreamSyncManager", "cancelBind");
        synchronized (bindLock) {
            if (!connected) {
                bindCancelled = true;
                bindLock.notifyAll();
            }
        }
    }

    /**
     * Unbinds and drops the stored connection under bindLock. agent and connected are left as they
     * are, and the next request binds again because agentConnection is null. If unbindService
     * throws, the exception is logged and agentConnection stays set.
     */
    public void shutdown() {
        try {
            synchronized (bindLock) {
                if (agentConnection != null) {
                    context.unbindService(agentConnection);
                    agentConnection = null;
                }
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, LogMessageBuilder.newLogBuilder("shutDown failed. error = "),
                    "StreamSyncManager");
        }
    }

    /**
     * Time-window filter: a call is a duplicate when it comes within intervalMillis of the last
     * accepted call. lastTimeMillis starts at 0, so the first call is accepted.
     */
    public final class DuplicateGuard {
        public long lastTimeMillis;
        public long intervalMillis;

        public DuplicateGuard(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        /**
         * Example with a 3000 ms window: an accepted call at 10000 sets lastTimeMillis to 10000. A
         * call at 12000 gives 2000, which is not above 3000, so it is a duplicate and the time is
         * not updated. A call at 13001 gives 3001 and is accepted. An interval exactly equal to
         * the window counts as a duplicate, and Math.abs makes a clock set backwards count like
         * elapsed time.
         */
        public boolean isDuplicate() {
            long curTimeMillis = System.currentTimeMillis();
            long interval = Math.abs(curTimeMillis - lastTimeMillis);
            if (interval > intervalMillis) {
                lastTimeMillis = curTimeMillis;
                return false;
            }
            return true;
        }
    }

    /**
     * Connection callbacks for the bind started in ensureBound. Both run under bindLock, so they
     * never interleave with cancelBind, shutdown or a thread waiting on the lock.
     */
    public final class AgentConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudLogUtils.d("StreamSyncManager", "onServiceConnected, " + name);
            synchronized (bindLock) {
                // The proxy is set before connected and the notify, so a thread woken by notifyAll
                // finds agent ready.
                StreamSyncManager.this.agent = IStreamSyncRemoteAidl.Stub
                        .asInterface(service);
                connected = true;
                // Wakes every thread blocked in ensureBound's wait.
                bindLock.notifyAll();

                if (connectionCallback != null) {
                    connectionCallback.onServiceConnected(name, service);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudLogUtils.d("StreamSyncManager", "onServiceDisconnected" + name);
            synchronized (bindLock) {
                // Clearing agent makes the next request's ensureBound bind again, even though
                // agentConnection is still held.
                connected = false;
                agent = null;
                if (connectionCallback != null) {
                    connectionCallback.onServiceDisconnected(name);
                }
            }
        }
    }

    /**
     * SDK版本
     *
     * @return SDK版本号
     */
    public static int getCloudSDKVersionCode() {
        // Static and fixed, so it can be read without init or a binding.
        return 158;
    }

    /**
     * 不同的errorCode重试时间间隔不一样
     *
     * @param errorCode 错误码
     * @return 重试间隔（毫秒）
     */
    public long getRetryDeltaTime(final int errorCode) {
        // Thresholds are checked from low to high, so each code falls into the first band it is
        // below: 50 gives 60000 ms, 120 gives 120000, 140 gives 180000, 155 gives 300000, and 160
        // or above gives 1800000 (30 minutes). Negative codes fall into the first band. No
        // instance state is used.
        if (errorCode < 100) {
            return 1 * 60 * 1000;
        }
        if (errorCode < 130) {
            return 2 * 60 * 1000;
        }
        if (errorCode < 150) {
            return 3 * 60 * 1000;
        }
        if (errorCode < 160) {
            return 5 * 60 * 1000;
        }
        // All the arithmetic is int and stays far below overflow; the result widens to long on
        // return.
        return 1 * 30 * 60 * 1000;
    }
}
