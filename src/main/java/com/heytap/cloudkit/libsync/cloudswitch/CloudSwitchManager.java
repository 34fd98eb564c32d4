/*
 * Reads and writes the cloud sync switch, the latest sync state and the last sync time through
 * CloudSwitchCacheDataSource. Every public operation except the no-argument setSyncSwitch overload
 * first asks CloudKitSwitchCompatUtil.isSupportSwitch. The getters, setSyncState and the private
 * setSyncSwitch are synchronized on the single shared instance; getAppSettingSyncSwitch is not.
 * initSwitchState posts a first load of the switch into the volatile cacheSwitchResult, registers
 * an observer that replaces that cache on change, and installs an agent in SwitchDataAgentManager
 * that answers from the cache, loading it on the calling thread if nothing is cached yet. Writes
 * skip duplicate switch states, stamp server time and can report the change, while sync-state
 * writes also set or reset the last sync time.
 */
package com.heytap.cloudkit.libsync.cloudswitch;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.cloudswitch.ICloudSwitchAgent;
import com.heytap.cloudkit.libcommon.cloudswitch.SwitchDataAgentManager;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.cta.CloudCtaUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimeSyncInterceptor;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudKitSwitch;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil;
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetLastSyncTimeCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSyncStateCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;

/**
 * 云开关相关处理
 */
public class CloudSwitchManager {
    private static final String TAG = "CloudSwitchManager";

    /**
     * The JVM initializes Holder only on the first getInstance call, so the single instance is
     * created lazily and exactly once without explicit locking.
     */
    public static class Holder {
        private static final CloudSwitchManager sInstance = new CloudSwitchManager();

        private Holder() {
        }
    }

    /**
     * Private so that the instance held by Holder is the only one.
     */
    private CloudSwitchManager() {
    }

    public static CloudSwitchManager getInstance() {
        return CloudSwitchManager.Holder.sInstance;
    }

    /**
     * Only getAppSettingSyncSwitch and the switch observer replace this, with a new instance. It
     * stays null until the first load finishes. It is volatile so the agent's reads on other
     * threads see the latest instance.
     */
    private volatile GetAppSettingResult cacheSwitchResult;

    /**
     * 云开关状态缓存信息
     */
    public class GetAppSettingResult {
        /**
         * isSuccess is false when switching is unsupported or the cache read failed. switchState
         * is null in those cases and also when a read succeeds but no switch is stored yet. Being
         * an inner class, each instance also holds a reference to the manager.
         */
        public boolean isSuccess;
        public Integer switchState;

        public GetAppSettingResult(boolean isSuccess, Integer switchState) {
            this.isSuccess = isSuccess;
            this.switchState = switchState;
        }

        @Override
        public String toString() {
            return "GetAppSettingResult{" +
                    "isSuccess=" + isSuccess +
                    ", switchState=" + switchState +
                    '}';
        }
    }

    /**
     * 同步获取，设置页开关状态
     */
    @WorkerThread
    public void getAppSettingSyncSwitch() {
        Context context = CloudAppContext.getAppContext();
        // Every branch below assigns a fresh result, so cacheSwitchResult is non-null once this
        // returns normally; the agent's getSwitchMap relies on that.
        CloudKitError isSupportSwitchResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (isSupportSwitchResult.isSuccess()) {
            GetSwitchCacheResult switchCache = CloudSwitchCacheDataSource.getSwitch(context, CloudKitSwitchConfig.getSyncSwitchName());
            if (switchCache.isSuccess) {
                CloudKitSwitch cloudSwitchState = switchCache.cloudSwitchState;
                if (cloudSwitchState == null) {
                    // A successful read with nothing stored keeps switchState null, which the
                    // agent turns into a null switch map and isSwitchClose into false.
                    cacheSwitchResult = new GetAppSettingResult(true, null);
                } else {
                    cacheSwitchResult = new GetAppSettingResult(true, cloudSwitchState.getSwitchState());
                }
            } else {
                CloudKitLogUtil.w(TAG, "getAppSettingSyncSwitch error" + switchCache.errorMsg);
                cacheSwitchResult = new GetAppSettingResult(false, null);
            }
        } else {
            CloudKitLogUtil.w(TAG, "getAppSettingSyncSwitch is not isSupportSwitch");
            cacheSwitchResult = new GetAppSettingResult(false, null);
        }
        CloudKitLogUtil.w(TAG, "cacheSwitchResult:" + cacheSwitchResult);
    }


    /**
     * 旧版本同步开关兼容
     */
    private int queryCloudOldSwitchCompat(Context context, @NonNull ICloudOldSwitchCompat oldSwitchCompat) {
        // 云服务app是否安装
        if (!CloudDeviceInfoUtil.isCloudAppInstall(context)) {
            // Without the cloud app installed the old switch cannot be consulted, so it reads as
            // closed.
            CloudSwitchLogger.w(TAG, "queryCloudOldSwitchCompat CloudAppInstall not install ");
            return SwitchState.CLOSE.state;
        }
        int state = oldSwitchCompat.getOldSyncSwitchState(context);
        // Any value below CLOSE.state is clamped to CLOSE.state, so this method only returns
        // CLOSE.state or a larger value.
        if (state < SwitchState.CLOSE.state) {
            CloudSwitchLogger.w(TAG, "queryCloudOldSwitchCompat switchState illegal switchState:"
                    + SwitchState.CLOSE.state);
            state = SwitchState.CLOSE.state;
        }
        return state;
    }

    /**
     * 同步获取，最后同步时间
     */
    @WorkerThread
    public synchronized GetLastSyncTimeResult getLastSyncTime() {
        // Not logged in is reported as success with time 0, so callers see "never synced" rather
        // than an error.
        if (!CloudAccountManager.getInstance().isLogin()) {
            CloudSwitchLogger.e(TAG, "getLastSyncTime not login");
            return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, 0L);
        }
        Context context = CloudAppContext.getAppContext();
        CloudKitError isSupportResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportResult.isSuccess()) {
            // The unsupported error is passed back unchanged so callers can inspect its business
            // code.
            return new GetLastSyncTimeResult(isSupportResult);
        }
        GetLastSyncTimeCacheResult lastSyncTimeCacheResult = CloudSwitchCacheDataSource.getLastSyncTime(context, CloudKitSwitchConfig.getLastSyncTimeKey());
        if (!lastSyncTimeCacheResult.isSuccess) {
            // The data-source message is folded into GET_LAST_SYNC_TIME_FAIL through
            // createByFormat.
            return new GetLastSyncTimeResult(CloudKitError.createByFormat(CloudKitError.GET_LAST_SYNC_TIME_FAIL, lastSyncTimeCacheResult.errorMsg));
        }
        return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, lastSyncTimeCacheResult.lastSyncTime);
    }

    /**
     * 同步获取最近一次同步状态
     */
    @WorkerThread
    public synchronized GetSyncStateResult getSyncState() {
        if (!CloudAccountManager.getInstance().isLogin()) {
            CloudSwitchLogger.e(TAG, "getSyncState not login");
            // Not logged in yields success with the DEFAULT state rather than an error.
            return new GetSyncStateResult(CloudKitError.NO_ERROR, CloudSyncState.DEFAULT.state);
        }
        Context context = CloudAppContext.getAppContext();
        CloudKitError isSupportResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportResult.isSuccess()) {
            return new GetSyncStateResult(isSupportResult);
        }
        GetSyncStateCacheResult syncStateCacheResult = CloudSwitchCacheDataSource.getSyncState(context, CloudKitSwitchConfig.getSyncStateKey());
        if (!syncStateCacheResult.isSuccess) {
            return new GetSyncStateResult(CloudKitError.createByFormat(CloudKitError.GET_SYNC_STATE_FAIL, syncStateCacheResult.errorMsg));
        }
        // On success the enum's int state is returned, not the enum itself.
        return new GetSyncStateResult(CloudKitError.NO_ERROR, syncStateCacheResult.cloudSyncState.state);
    }

    /**
     * 同步获取同步开关状态，兼容旧版本开关
     */
    @WorkerThread
    public synchronized GetSyncSwitchResult getSyncSwitchCompat() {
        Context context = CloudAppContext.getAppContext();
        CloudKitError isSupportSwitchResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportSwitchResult.isSuccess()) {
            // Only the SWITCH_NOT_SUPPORT code falls back to the old switch, and only when an
            // old-switch compat is registered. Any other unsupported reason is logged and returned
            // as is.
            if (isSupportSwitchResult.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode()
                    && CloudKitSwitchCompatUtil.getCloudOldSwitchCompat() != null) {
                CloudSwitchLogger.w(TAG, "getSyncSwitchCompat fail " + isSupportSwitchResult);
                // 兼容旧版本开关
                int oldSyncSwitchState = CloudKitSwitchCompatUtil.getCloudOldSwitchCompat().getOldSyncSwitchState(context);
                CloudSwitchLogger.i(TAG, "getSyncSwitchCompat try getOldSyncSwitchState:" + oldSyncSwitchState);
                // An old state below CLOSE.state is not accepted here, and execution falls through
                // to return the original not-supported error. Unlike queryCloudOldSwitchCompat,
                // this path neither checks that the cloud app is installed nor clamps the value.
                if (oldSyncSwitchState >= SwitchState.CLOSE.state) {
                    return new GetSyncSwitchResult(CloudKitError.NO_ERROR, oldSyncSwitchState);
                }
            } else {
                CloudSwitchLogger.e(TAG, "getSyncSwitchCompat error " + isSupportSwitchResult);
            }
            return new GetSyncSwitchResult(isSupportSwitchResult);
        }
        GetSwitchCacheResult switchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, CloudKitSwitchConfig.getSyncSwitchName());
        if (!switchCacheResult.isSuccess) {
            return new GetSyncSwitchResult(CloudKitError.createByFormat(CloudKitError.SWITCH_GET_SWITCH_FAIL, switchCacheResult.errorMsg));
        }
        CloudKitSwitch cloudSwitchState = switchCacheResult.cloudSwitchState;
        GetSyncSwitchResult getSyncSwitchResult = new GetSyncSwitchResult(CloudKitError.NO_ERROR);
        // The old switch is consulted only when nothing is stored, a compat exists and SDK_INT is
        // at most 34. For example, nothing stored on SDK 35 skips the compat and reads as CLOSE
        // below.
        if (cloudSwitchState == null && CloudKitSwitchCompatUtil.getCloudOldSwitchCompat() != null
                && Build.VERSION.SDK_INT <= 34) {
            // 兼容旧版本开关
            int oldSyncSwitchState = queryCloudOldSwitchCompat(context, CloudKitSwitchCompatUtil.getCloudOldSwitchCompat());
            getSyncSwitchResult.switchState = oldSyncSwitchState;
            CloudSwitchLogger.i(TAG, "getSyncSwitchCompat null try getCloudOldSwitchCompat switchState:" + oldSyncSwitchState);
        } else {
            CloudSwitchLogger.i(TAG, "getSyncSwitchCompat success " + cloudSwitchState);
            // With nothing stored and no usable compat, the switch reads as CLOSE rather than as
            // an error.
            getSyncSwitchResult.switchState = cloudSwitchState == null ?
                    SwitchState.CLOSE.state : cloudSwitchState.getSwitchState();
        }
        return getSyncSwitchResult;
    }

    /**
     * The first load is posted before the observer and agent are installed, so the agent may be
     * called before that load runs; getSwitchMap covers this by loading synchronously itself. The
     * observer is built with the same handler that runs the first load.
     */
    public void initSwitchState() {
        Handler switchHandler = CloudThreadPoolUtil.getSwitchInitHandler();
        // 异步获取云开关
        switchHandler.post(this::getAppSettingSyncSwitch);
        // 注册开关状态监听器
        CloudSwitchManager.getInstance().registerSyncSwitchObserver(CloudAppContext.getAppContext(), new CloudSyncSwitchObserver(switchHandler) {
            @Override
            public void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk) {
                CloudKitLogUtil.w(TAG, "switchState:" + switchState + " isChangeBySdk:" + isChangeBySdk);
                // A change that arrives before the first load is dropped, and the later load reads
                // the stored value. The shared instance is replaced rather than changed in place.
                GetAppSettingResult current = cacheSwitchResult;
                // Copying the volatile field into a local first means the null check and the read
                // of isSuccess use the same instance.
                if (current != null) {
                    cacheSwitchResult = new GetAppSettingResult(current.isSuccess, switchState.state);
                }
            }
        });
        // 设置开关数据代理
        SwitchDataAgentManager.getInstance().setAgent(new ICloudSwitchAgent() {
            @Override
            public ArrayMap<String, Integer> getSwitchMap() {
                // When nothing is cached yet, the load runs on the caller's thread. Because
                // getAppSettingSyncSwitch always assigns, the following reads see a non-null
                // result.
                if (cacheSwitchResult == null) {
                    getAppSettingSyncSwitch();
                }
                // An unknown state yields null instead of a map. A known state yields a single
                // entry keyed by the sync switch name, e.g. {syncSwitchName: CLOSE.state}.
                if (cacheSwitchResult.switchState == null) {
                    return null;
                }
                ArrayMap<String, Integer> arrayMap = new ArrayMap<>();
                arrayMap.put(CloudKitSwitchConfig.getSyncSwitchName(), cacheSwitchResult.switchState);
                return arrayMap;
            }

            @Override
            public boolean isSwitchClose() {
                ArrayMap<String, Integer> switchMap = getSwitchMap();
                // An unknown switch counts as not closed, so callers treat it as open.
                if (switchMap == null || switchMap.isEmpty()) {
                    return false;
                }
                // The stored int is compared with CLOSE.state; any other value, including a state
                // added later, counts as not closed.
                return switchMap.get(CloudKitSwitchConfig.getSyncSwitchName()).intValue() == SwitchState.CLOSE.state;
            }
        });
    }

    /**
     * 注册同步开关观察者
     *
     * @param context            applicationContext
     * @param syncSwitchObserver 观察者
     */
    @WorkerThread
    public boolean registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver syncSwitchObserver) {
        // When switching is unsupported, nothing is registered and false is returned; otherwise
        // the data source's own result is returned.
        CloudKitError isSupportResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "registerSyncSwitchObserver fail , because not support " + isSupportResult);
            return false;
        }
        return CloudSwitchCacheDataSource.registerSwitchObserver(context, CloudKitSwitchConfig.getSyncSwitchName(), syncSwitchObserver);
    }


    /**
     * 反注册订阅开关
     *
     * @param context            applicationContext
     * @param syncSwitchObserver 观察者
     */
    @WorkerThread
    public boolean unRegisterSwitchObserver(Context context, CloudSyncSwitchObserver syncSwitchObserver) {
        // Same support gate as registration, but the observer is removed without a switch name.
        CloudKitError isSupportResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "unRegisterSwitchObserver fail , because not support " + isSupportResult);
            return false;
        }
        return CloudSwitchCacheDataSource.unRegisterSwitchObserver(context, syncSwitchObserver);
    }

    /**
     * 设置详细同步状态
     *
     * @param cloudSyncState 状态
     * @return 设置结果
     */
    @WorkerThread
    public synchronized CloudKitError setSyncState(CloudSyncState cloudSyncState) {
        Context context = CloudAppContext.getAppContext();
        CloudKitError isSupportResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportResult.isSuccess()) {
            // The state is logged and the unsupported error returned before anything is written.
            CloudSwitchLogger.e(TAG, "setSyncState error cloudSyncState:" + cloudSyncState.state + ", getCloudVersionResult:" + isSupportResult);
            return isSupportResult;
        }
        // 记录同步状态变化，其中包括设置DEFAULT状态
        boolean setSyncStateResult = CloudSwitchCacheDataSource.setSyncState(context, CloudKitSwitchConfig.getSyncStateKey(), cloudSyncState);
        if (!setSyncStateResult) {
            CloudSwitchLogger.i(TAG, "setSyncState fail  " + cloudSyncState);
            return CloudKitError.SET_SYNC_STATE_FAIL;
        }
        // Any non-DEFAULT state stamps the current device wall-clock time in milliseconds as the
        // last sync time.
        if (cloudSyncState != CloudSyncState.DEFAULT) {
            // 记录最后一次同步时间
            long lastSyncTime = System.currentTimeMillis();
            boolean setLastSyncTimeResult = CloudSwitchCacheDataSource.setLastSyncTime(context, CloudKitSwitchConfig.getLastSyncTimeKey(), lastSyncTime);
            if (!setLastSyncTimeResult) {
                CloudSwitchLogger.i(TAG, "setLastSyncTime fail  " + lastSyncTime);
                return CloudKitError.SET_LAST_SYNC_TIME_FAIL;
            }
        } else {
            // 重置最后同步时间
            CloudSwitchCacheDataSource.setLastSyncTime(context, CloudKitSwitchConfig.getLastSyncTimeKey(), 0L);
        }
        return CloudKitError.NO_ERROR;
    }


    /**
     * 设置总开关
     *
     * @param switchState 状态
     * @param isReport    是否上报
     * @return 设置结果
     */
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean isReport) {
        // The CTA accept mark is set before delegating, so it is set even when the write below
        // turns out to be a duplicate or fails.
        if (isReport) {
            CloudCtaUtil.setAcceptCtaMark(true);
        }
        // Always targets the configured sync switch name.
        return setSyncSwitch(CloudKitSwitchConfig.getSyncSwitchName(), switchState, isReport);
    }


    /**
     * 设置同步开关
     *
     * @param switchName  开关名称
     * @param switchState 同步开关
     * @param isReport    是否上报
     * @return 设置结果
     */
    @WorkerThread
    private synchronized CloudKitError setSyncSwitch(String switchName,
                                                     SwitchState switchState, boolean isReport) {
        // The state int is taken before any check, so a null switchState fails here before the
        // support check runs.
        final int state = switchState.state;
        Context context = CloudAppContext.getAppContext();
        CloudKitError isSupportResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!isSupportResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "setSyncSwitch error name: " + switchName
                    + ", " + switchState.state + ", getCloudVersionResult:" + isSupportResult);
            return isSupportResult;
        }
        // When the stored state equals the requested one, success is returned without writing or
        // reporting. For example, stored OPEN and requested OPEN returns "no need set". When no
        // stored state comes back, the write goes ahead.
        GetSwitchCacheResult preSwitchCache = CloudSwitchCacheDataSource.getSwitch(context, switchName);
        if (preSwitchCache.cloudSwitchState != null &&
                preSwitchCache.cloudSwitchState.getSwitchState() == state) {
            CloudSwitchLogger.w(TAG, "setSyncSwitch duplication preSwitchCache:"
                    + preSwitchCache.cloudSwitchState + ", ignore switchState:" + switchState);
            // 状态相同，不重复设置
            return CloudKitError.createSuccess("no need set, duplication state");
        }

        CloudSwitchState cloudSwitchState = new CloudSwitchState();
        cloudSwitchState.setSwitchName(switchName);
        cloudSwitchState.setSwitchState(state);
        // The update time comes from CloudTimeSyncInterceptor.getServerTime, not from
        // System.currentTimeMillis as in setSyncState.
        cloudSwitchState.setSwitchUpdateTime(CloudTimeSyncInterceptor.getServerTime());

        boolean result = CloudSwitchCacheDataSource.setSwitch(context, cloudSwitchState);
        if (!result) {
            CloudSwitchLogger.i(TAG, "setSyncSwitch fail name: " + switchName + ", " + cloudSwitchState);
            return CloudKitError.SET_SWITCH_FAIL;
        }
        CloudSwitchLogger.i(TAG, "setSyncSwitch success name: " + switchName
                + ", isReport:" + isReport + ", " + cloudSwitchState);
        // Reporting happens only after a successful write, so a failed or skipped write is never
        // reported.
        if (isReport) {
            // 上报服务端
            CloudSwitchReportManager.getInstance().report(cloudSwitchState);
        }
        return CloudKitError.NO_ERROR;
    }
}
