/*
 * Keeps one process-wide binding to the cloud app's tunnel service and forwards gallery and space
 * queries to it over ICloudBaseTunnelAidl. bindCloudService resolves the cloud package and binds
 * with an explicit intent. It then blocks on serviceConnectLock until
 * TunnelServiceConnection.onServiceConnected stores the agent and calls notifyAll, or until its
 * timed waits run out. The query methods bind first, copy cloudAgent into a local and pass an
 * operation code and parameters to execute2, with answers delivered later through the caller's
 * ICloudBaseCallBack. shutDown unbinds and clears the agent, so the next query binds again.
 */
package com.heytap.cloud.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CloudServiceChecker;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.StringBuilderUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudTunnelHelper {
    /**
     * Double-checked singleton; volatile makes the fully constructed instance visible to threads
     * that skip the lock.
     */
    public static volatile CloudTunnelHelper instance = null;
    /**
     * Set and cleared under serviceConnectLock by the connection callbacks and shutDown; null
     * makes the next bindCloudService call bind again.
     */
    public ICloudBaseTunnelAidl cloudAgent;
    /**
     * Volatile so the wait loop in bindCloudService can read it outside the lock.
     */
    public volatile boolean serviceConnected;
    /**
     * Monitor for the connection callbacks' updates and the object bindCloudService waits on until
     * onServiceConnected calls notifyAll.
     */
    public final Object serviceConnectLock = new Object();
    /**
     * The connection currently bound, kept so it can be unbound before a rebind or by shutDown.
     */
    public TunnelServiceConnection serviceConnection;

    public final class TunnelServiceConnection implements ServiceConnection {
        private TunnelServiceConnection() {
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName component, IBinder service) {
            CloudLogUtils.d("CloudTunnelHelper", "onServiceConnected, " + component);
            synchronized (CloudTunnelHelper.this.serviceConnectLock) {
                CloudTunnelHelper.this.cloudAgent = ICloudBaseTunnelAidl.Stub.asInterface(service);
                CloudTunnelHelper.this.serviceConnected = true;
                // Wakes bindCloudService's timed wait early once the agent is ready.
                CloudTunnelHelper.this.serviceConnectLock.notifyAll();
                CloudLogUtils.d("CloudTunnelHelper", "onServiceConnected, mIsServiceConnected = true;");
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName component) {
            CloudLogUtils.d("CloudTunnelHelper", "onServiceDisconnected" + component);
            synchronized (CloudTunnelHelper.this.serviceConnectLock) {
                // Clears the agent so the next query sees null and goes through bindCloudService
                // again.
                CloudTunnelHelper.this.serviceConnected = false;
                CloudTunnelHelper.this.cloudAgent = null;
                CloudLogUtils.d("CloudTunnelHelper", "onServiceConnected, mIsServiceConnected = false;");
            }
        }
    }

    public static CloudTunnelHelper getInstance() {
        if (instance == null) {
            synchronized (CloudTunnelHelper.class) {
                if (instance == null) {
                    instance = new CloudTunnelHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Unbinds the current connection and clears the agent. serviceConnection is left set, and a
     * later bindCloudService sees the null agent and binds afresh.
     */
    public void shutDown(Context context) {
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return;
        }
        try {
            synchronized (this.serviceConnectLock) {
                if (this.serviceConnection != null) {
                    context.unbindService(this.serviceConnection);
                    this.serviceConnected = false;
                    this.cloudAgent = null;
                    CloudLogUtils.d("CloudTunnelHelper", "onServiceConnected, mIsServiceConnected = false;");
                }
            }
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, StringBuilderUtils.newLogBuilder("bindService error: "),
                    "CloudTunnelHelper");
        }
    }

    /**
     * Synchronized on the instance, so concurrent callers wait for one bind attempt; it returns at
     * once when both an agent and a connection exist. Otherwise it drops any older connection,
     * binds with flag 1 (Context.BIND_AUTO_CREATE) and waits for onServiceConnected. It can return
     * with cloudAgent still null, so callers check it afterwards.
     */
    public final synchronized void bindCloudService(Context context) {
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return;
        }
        if (this.cloudAgent == null || this.serviceConnection == null) {
            CloudLogUtils.d("CloudTunnelHelper", "mAgentService is null, start bind.");
            boolean result = false;
            String targetName = CloudBaseUtils.getCloudPackageName(context);
            if (TextUtils.isEmpty(targetName)) {
                CloudLogUtils.e("CloudTunnelHelper", "bindSyncServiceBlock. TextUtils.isEmpty(targetName) is true.");
                return;
            }
            TunnelServiceConnection conn = new TunnelServiceConnection();
            Intent intent = new Intent("com.heytap.cloud.CLOUD_BASE_TUNNEL_SERVICE");
            intent.setPackage(targetName);
            // A null explicit intent ends the attempt without binding.
            Intent intent2 = CloudBaseUtils.createExplicitFromImplicitPdIntent(context, intent);
            if (intent2 == null) {
                return;
            }
            synchronized (this.serviceConnectLock) {
                // Unbinding the old connection first keeps at most one binding per helper; a
                // failure here is only logged.
                if (this.serviceConnection != null) {
                    try {
                        context.unbindService(this.serviceConnection);
                    } catch (Exception e) {
                        CloudLogUtils.e("CloudTunnelHelper", "unbindService error: " + e.getMessage());
                    }
                    this.serviceConnection = null;
                }
            }
            try {
                result = context.bindService(intent2, conn, 1);
            } catch (Exception e) {
                CloudLogUtils.e("CloudTunnelHelper", "bindService error: " + e.getMessage());
            }
            if (!result) {
                CloudLogUtils.e("CloudTunnelHelper", "bindSyncServiceBlock failed !");
                return;
            }
            CloudLogUtils.i("CloudTunnelHelper", "bindSyncServiceBlock success !");
            // Stored before the connection arrives, so a later rebind or shutDown can unbind it
            // even if onServiceConnected never runs.
            this.serviceConnection = conn;
            // Wait for onServiceConnected, with a longer timeout on each retry.
            int retryTimes = 0;
            // Exits after three timed waits or as soon as serviceConnected is seen true; e.g. a
            // connection during the first wait is seen at the next check and returns.
            while (true) {
                int i = 3;
                if (retryTimes >= i) {
                    return;
                }
                if (this.serviceConnected) {
                    return;
                }
                retryTimes++;
                synchronized (this.serviceConnectLock) {
                    try {
                        // Waits 3000, 6000 and then 9000 ms, up to 18 s in all, and notifyAll from
                        // onServiceConnected ends a wait early. ServiceConnection callbacks are
                        // delivered on the main thread, so the early wake-up only happens when
                        // this runs on another thread.
                        this.serviceConnectLock.wait(retryTimes * 3000);
                        CloudLogUtils.i("CloudTunnelHelper",
                                "mServiceConnectLock.wait   retryTimes = " + retryTimes + "  mIsServiceConnected = " + this.serviceConnected);
                    } catch (Exception e2) {
                        CloudLogUtils.e("CloudTunnelHelper", "bindService e:" + e2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Binds if needed, then sends operation 103 with the unuploaded picture and video counts and
     * the increment flag. The answer reaches only callback; when no agent is available the method
     * returns without calling execute2, so callback gets nothing.
     */
    public void queryGalleryNotificationInfo(Context context, int uploadPicCount, int uploadVideoCount,
            boolean hasIncrement, ICloudBaseCallBack callback) {
        CloudLogUtils.i("CloudTunnelHelper", "queryGalleryNotificationInfo");
        bindCloudService(context);
        // Copied to a local because onServiceDisconnected may null the field on the main thread
        // between the check and the call.
        ICloudBaseTunnelAidl agent = this.cloudAgent;
        if (agent == null) {
            CloudLogUtils.e("CloudTunnelHelper", "mCloudAgent == null");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("key_unupload_picture", uploadPicCount);
        params.put("key_unupload_vedio", uploadVideoCount);
        params.put("key_has_increment", hasIncrement);
        try {
            CloudLogUtils.i("CloudTunnelHelper", "queryGalleryNotificationInfo    execute2");
            agent.execute2("", 103, params, callback);
        } catch (RemoteException re) {
            CloudLogUtils.e("CloudTunnelHelper", StringBuilderUtils.newLogBuilder("RemoteException == ").append(re.toString()).toString());
        }
    }

    /**
     * Sends operation 101 with no parameters. True only means the request reached execute2 without
     * a RemoteException, and the space answer itself arrives through cb.
     */
    public boolean querySpaceNotEnough(Context context, ICloudBaseCallBack cb) {
        CloudLogUtils.i("CloudTunnelHelper", "querySpaceNotEnough");
        bindCloudService(context);
        ICloudBaseTunnelAidl agent = this.cloudAgent;
        if (agent == null) {
            CloudLogUtils.e("CloudTunnelHelper", "mCloudAgent == null");
            return false;
        }
        try {
            agent.execute2("", 101, null, cb);
            return true;
        } catch (RemoteException re) {
            CloudLogUtils.e("CloudTunnelHelper", StringBuilderUtils.newLogBuilder("RemoteException == ").append(re.toString()).toString());
            return false;
        }
    }
}
