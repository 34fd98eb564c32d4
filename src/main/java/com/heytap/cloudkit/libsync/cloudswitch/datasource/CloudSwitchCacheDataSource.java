/*
 * Keeps cloud switch data in the app settings store through CloudKitSettingCache and logs every
 * outcome. Failures come back as false or as a result object with a failed flag, not as
 * exceptions. A switch is saved as the JSON of its CloudSwitchState under the switch's own name.
 * Sync state is saved as its int code and last sync time as a long, under keys the caller
 * supplies, such as those from CloudKitSwitchConfig. Only setSwitch and getSwitch are synchronized
 * on the class, so switch JSON reads and writes do not interleave; the other methods take no lock.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.oplus.aiunit.vision.LogMessageBuilder;

public class CloudSwitchCacheDataSource {
    private static final String TAG = "CloudSwitchCacheDataSource";
    /**
     * Shared label used in both the success and failure logs of setLastSyncTime.
     */
    private static final String LOG = ", lastSyncTime:";


    private CloudSwitchCacheDataSource() {

    }

    private static String getCacheValue(CloudSwitchState cloudSwitchState) {
        return CloudGsonUtil.toJson(cloudSwitchState);
    }


    /**
     * The switch name is the settings key, so a null state or an empty name is rejected before the
     * store is touched. A serialization or write exception also gives false; otherwise the store's
     * put result is returned.
     */
    public static synchronized boolean setSwitch(Context context, CloudSwitchState switchState) {
        boolean setResult;
        if (switchState != null && !TextUtils.isEmpty(switchState.getSwitchName())) {
            try {
                String setCloudSwitchState = getCacheValue(switchState);
                setResult = CloudKitSettingCache.putString(context, switchState.getSwitchName(), setCloudSwitchState);
                CloudSwitchLogger.i(TAG, "setSwitch result:" + setResult + ", setCloudSwitchState:" + switchState);
            } catch (Exception e) {
                setResult = false;
                CloudSwitchLogger.e(TAG, "setSwitch setCloudSwitchState:" + switchState + " fail " + e.getMessage());
            }
        } else {
            setResult = false;
            CloudSwitchLogger.i(TAG, "setSwitch setCloudSwitchState illegality " + switchState);
        }
        return setResult;
    }

    /**
     * There are three outcomes: success with a null state when nothing is stored, success with the
     * parsed state, or failure with a message and a null state when reading or parsing throws.
     */
    public static synchronized GetSwitchCacheResult getSwitch(Context context, String switchName) {
        GetSwitchCacheResult getSwitchResult;
        try {
            String switchJsonValue = CloudKitSettingCache.getString(context, switchName);
            CloudSwitchLogger.i(TAG, "getSwitch name:" + switchName + ", switchJsonValue:" + switchJsonValue);
            // A missing key counts as success with no state. Callers tell "never set" apart from a
            // read error by the success flag.
            if (switchJsonValue == null) {
                getSwitchResult = new GetSwitchCacheResult(true, null);
            } else {
                CloudSwitchState cloudSwitchState = CloudGsonUtil.fromJson(switchJsonValue, CloudSwitchState.class);
                // The name is taken from the lookup key after parsing, so the returned state
                // carries the name it was read under.
                cloudSwitchState.setSwitchName(switchName);
                getSwitchResult = new GetSwitchCacheResult(true, cloudSwitchState);
            }
        } catch (Exception e) {
            getSwitchResult = new GetSwitchCacheResult(false, "getSwitch fail name" + switchName + ", exception:" + e.getMessage(), null);
            CloudSwitchLogger.e(TAG, "getSwitch fail name" + switchName + ", exception:" + e.getMessage());
        }
        return getSwitchResult;
    }

    /**
     * Stores the state's int code. Returns the store's result, or false if the write throws.
     */
    public static boolean setSyncState(Context context, String key, CloudSyncState cloudSyncState) {
        boolean setResult = false;
        try {
            setResult = CloudKitSettingCache.putInt(context, key, cloudSyncState.state);
            CloudSwitchLogger.i(TAG, "setSyncState result:" + setResult + ", key:" + key + ", cloudSyncState:" + cloudSyncState.state);
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setSyncState fail key:" + key + ", state:" + cloudSyncState.state + " " + e.getMessage());
        }
        return setResult;
    }

    public static GetSyncStateCacheResult getSyncState(Context context, String key) {
        try {
            // DEFAULT's code is passed to the read as its fallback value.
            int defaultValue = CloudSyncState.DEFAULT.state;
            int state = CloudKitSettingCache.getInt(context, key, defaultValue);
            CloudSwitchLogger.i(TAG, "getSyncState success key:" + key + ", syncState:" + state);
            // The stored int is turned back into a CloudSyncState by getCloudSyncState.
            return new GetSyncStateCacheResult(true, CloudSyncState.getCloudSyncState(state));
        } catch (Exception e) {
            String logMsg = "getSyncState fail key" + key + ", throwable:" + e.getMessage();
            CloudSwitchLogger.e(TAG, logMsg);
            // The failure path still supplies DEFAULT along with the message, rather than no
            // state.
            return new GetSyncStateCacheResult(false, logMsg, CloudSyncState.DEFAULT);
        }
    }

    /**
     * Returns true as soon as registration returns without throwing. The observer is then tied to
     * the settings key named switchName.
     */
    public static boolean registerSwitchObserver(Context context, String switchName, CloudSwitchObserver cloudSwitchObserver) {
        CloudSwitchLogger.i(TAG, "registerSwitchObserver switchName:" + switchName + " cloudSwitchObserver:" + cloudSwitchObserver);
        boolean setResult;
        try {
            CloudKitSettingCache.registerSwitchObserver(context, switchName, cloudSwitchObserver);
            setResult = true;
        } catch (Exception e) {
            setResult = false;
            CloudSwitchLogger.e(TAG, "registerSwitchObserver switchName:" + switchName + " fail " + e.getMessage());
        }
        return setResult;
    }

    public static boolean unRegisterSwitchObserver(Context context, CloudSwitchObserver cloudSwitchObserver) {
        CloudSwitchLogger.i(TAG, "unRegisterSwitchObserver cloudSwitchObserver:" + cloudSwitchObserver);
        boolean setResult;
        try {
            CloudKitSettingCache.unRegisterSwitchObserver(context, cloudSwitchObserver);
            setResult = true;
        } catch (Exception e) {
            setResult = false;
            CloudSwitchLogger.e(TAG, "unRegisterSwitchObserver fail " + e.getMessage());
        }
        return setResult;
    }

    /**
     * Stores the time as a long under the given key. A write that throws is reported as false.
     */
    public static boolean setLastSyncTime(Context context, String key, long lastSyncTime) {
        boolean setResult;
        try {
            setResult = CloudKitSettingCache.putLong(context, key, lastSyncTime);
            CloudSwitchLogger.i(TAG, "setLastSyncTime result:" + setResult + ", key:" + key + LOG + lastSyncTime);
        } catch (Exception e) {
            setResult = false;
            CloudSwitchLogger.e(TAG, "setLastSyncTime fail key:" + key + LOG + lastSyncTime + " " + e.getMessage());
        }
        return setResult;
    }

    public static GetLastSyncTimeCacheResult getLastSyncTime(Context context, String key) {
        try {
            // 0 is both the read fallback and the value returned on failure, so only the success
            // flag separates a read error from a time that was never recorded.
            long defaultValue = 0L;
            long lastSyncTime = CloudKitSettingCache.getLong(context, key, defaultValue);
            CloudSwitchLogger.i(TAG, "getLastSyncTime success key:" + key + LOG + lastSyncTime);
            return new GetLastSyncTimeCacheResult(true, lastSyncTime);
        } catch (Exception e) {
            // The same message text is logged and returned in the result.
            String logMsg = LogMessageBuilder.newBuilderWithTriple("getLastSyncTime fail key", key, ", throwable:").append(e.getMessage()).toString();
            CloudSwitchLogger.e(TAG, logMsg);
            return new GetLastSyncTimeCacheResult(false, logMsg, 0L);
        }
    }
}
