/*
 * Builds per-app settings keys by combining a fixed prefix with the appId from the shared cloud
 * config, using CommonMathUtils.concat, so each app's sync state, last sync time and switch record
 * have their own keys. Each getter reads the appId when it is called and throws
 * IllegalStateException if it is null or empty. The appId must therefore be configured before any
 * key is requested.
 */
package com.heytap.cloudkit.libsync.cloudswitch.config;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.oplus.aiunit.vision.CommonMathUtils;

public class CloudKitSwitchConfig {

    public static final String CLOUDKIT_SDK_SOURCE = "cloudkit_sdk"; //switch来源

    private static final String SYN_STATE_PRE = "cloud_sync_state_";  //记录同步状态
    private static final String LAST_SYN_TIME_PRE = "cloud_last_sync_time_";  //记录上次同步的时间
    private static final String SYN_SWITCH_PRE = "cloud_sync_switch_"; //记录同步开关
    private static final String ERROR_MSG = "please cloudConfig set appId, get appId from open server register info";


    /**
     * Private constructor, because the class holds only static key builders.
     */
    private CloudKitSwitchConfig() {

    }

    public static String getLastSyncTimeKey() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return CommonMathUtils.concat(LAST_SYN_TIME_PRE, appId);
    }

    public static String getSyncStateKey() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return CommonMathUtils.concat(SYN_STATE_PRE, appId);
    }

    public static String getSyncSwitchName() {
        String appId = CloudAppContext.getCloudConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException(ERROR_MSG);
        }
        return CommonMathUtils.concat(SYN_SWITCH_PRE, appId);
    }
}
