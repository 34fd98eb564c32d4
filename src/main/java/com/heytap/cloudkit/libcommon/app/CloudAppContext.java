/*
 * Holds process-wide static state for the cloud library: the application context, the init config,
 * the push id and the server config fetched from the network. getCloudServerConfigByRequest starts
 * a config request only when no server config is stored yet, using double-checked locking on the
 * volatile field. It then returns whatever the field holds, which can still be null if the request
 * did not store one.
 */
package com.heytap.cloudkit.libcommon.app;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.pure.CloudPureUtil;

/**
 * 云上下文
 *
 */
public class CloudAppContext {

    public static Context appContext;
    public static CloudConfig cloudConfig;
    /**
     * APP推送的ID
     */
    public static String appPushId;

    /**
     * Volatile so that the unlocked null check in getCloudServerConfigByRequest sees a value fully
     * published by another thread.
     */
    public static volatile CloudServerConfig cloudServerConfig;

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppPushId() {
        return appPushId;
    }

    public static CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public static CloudServerConfig getCloudServerConfig() {
        return cloudServerConfig;
    }

    /**
     * Holds the lock on CloudServerConfig.class while the request runs, so callers arriving
     * meanwhile wait for the lock rather than starting a second request.
     */
    @WorkerThread
    public static CloudServerConfig getCloudServerConfigByRequest() {
        if (null == cloudServerConfig) {
            synchronized (CloudServerConfig.class) {
                if (null == cloudServerConfig) {
                    CloudKitLogUtil.i("CloudAppContext", "getCloudServerConfigByRequest requestConfig");
                    CloudInitUtil.requestConfig("CloudAppContext", CloudHostMgr.getCloudSpecialService(CloudCommonService.class), "");
                }
            }
        }
        return cloudServerConfig;
    }

    public static void setAppContext(Context appContext, CloudConfig cloudConfig) {
        // Keeps only the application context, so holding it statically does not keep an Activity
        // alive; a null context throws here.
        CloudAppContext.appContext = appContext.getApplicationContext();
        setCloudConfig(cloudConfig);
    }

    public static void setAppPushId(String appPushId) {
        CloudAppContext.appPushId = appPushId;
    }

    /**
     * Each call also records the current time as the app start time for the header interceptor and
     * sets a CloudPureUtil string before storing the config.
     */
    public static void setCloudConfig(CloudConfig cloudConfig) {
        CloudPureUtil.shouldReplaceStr = "b3A=";
        CloudHeaderInterceptor.setAppStartTime(System.currentTimeMillis());
        CloudAppContext.cloudConfig = cloudConfig;
    }

    public static void setCloudServerConfig(CloudServerConfig cloudServerConfig) {
        CloudAppContext.cloudServerConfig = cloudServerConfig;
    }

    /**
     * Unlike setAppContext, this stores the context exactly as passed and leaves cloudConfig
     * untouched.
     */
    public static void setContext(Context context) {
        appContext = context;
    }
}
