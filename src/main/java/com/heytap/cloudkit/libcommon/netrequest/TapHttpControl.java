/*
 * Builds a network-routing configuration object for an HTTP extension library entirely through
 * reflection. It creates the library's config builder, sets an app id, and attaches an HttpDns
 * configuration made from device version and region. It then picks the environment and log level
 * from CloudConfig and invokes the builder's build with the context. It returns null if the
 * builder cannot be created or no LEVEL_NONE log level is found. Exceptions while configuring are
 * logged, and the builder is still built with whatever was already set.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;
import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

/**
 * http网络选路
 * TapHttpControl
 */
@Keep
public class TapHttpControl {
    private static final String TAG = "TapHttpControl";
    /**
     * Passed to the builder's setAppId as the application identifier.
     */
    private String productId = "taphttp_1777";

    private final Context context;

    private TapHttpControl(@NonNull Context context) {
        this.context = context;
    }


    /**
     * Creates a new control object on each call; nothing is cached.
     */
    @Keep
    public static TapHttpControl with(@NonNull Context context) {
        return new TapHttpControl(context);
    }


    public Object build() {

        // A null result means the builder class could not be created, so there is nothing to
        // configure and null is returned.
        Object heyConfigBuilderObject = CloudReflectUtil.newInstance("com.heytap.okhttp.extension.HeyConfig$Builder", null, null);
        if (heyConfigBuilderObject == null) {
            return null;
        }
        CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "setAppId", new Class[]{String.class}, new String[]{productId});

        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();

        try {

            String version = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
            String plat = CloudDeviceInfoUtil.getDeviceRegionMark(context).toUpperCase();
            // The same isCN result fills both boolean arguments of the HttpDnsConfig constructor.
            boolean isDebugNetEnv = CloudDeviceInfoUtil.isCN();


            Object httpDnsConfigObj = CloudReflectUtil.newInstance("com.heytap.httpdns.env.HttpDnsConfig",
                    new Class[]{boolean.class, String.class, String.class, boolean.class}, new Object[]{isDebugNetEnv, plat, version, isDebugNetEnv});

            CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "useHttpDns", new Class[]{HttpDnsConfig.class}, new Object[]{httpDnsConfigObj});


            // Enum constants are found by comparing their toString ignoring case; a name with no
            // match leaves its variable null.
            ApiEnv[] apiEnvs = ApiEnv.values();
            Object ApiEnv_RELEASE = null;
            Object ApiEnv_TEST = null;

            for (ApiEnv item : apiEnvs) {
                if (item.toString().equalsIgnoreCase("RELEASE")) {
                    ApiEnv_RELEASE = item;
                }
                if (item.toString().equalsIgnoreCase("TEST")) {
                    ApiEnv_TEST = item;
                }
            }

            LogLevel[] logLevels = LogLevel.values();
            Object LogLevel_DEBUG = null;
            Object LogLevel_NONE = null;

            for (LogLevel item : logLevels) {
                if (item.toString().equalsIgnoreCase("LEVEL_DEBUG")) {
                    LogLevel_DEBUG = item;
                }
                if (item.toString().equalsIgnoreCase("LEVEL_NONE")) {
                    LogLevel_NONE = item;
                }
            }

            // Only LogLevel_NONE is required here; the other looked-up values go straight to
            // setEnv.
            if (LogLevel_NONE == null) {
                return null;
            }

            setEnv(cloudConfig, heyConfigBuilderObject, ApiEnv_TEST, ApiEnv_RELEASE, LogLevel_DEBUG, LogLevel_NONE);
        } catch (Exception e) {
            CloudKitLogUtil.e(TAG, "build exception:" + e + ", " + e.getMessage());
        }


        return CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "build", new Class[]{Context.class}, new Object[]{context});

    }

    /**
     * Chooses RELEASE with no logging only when a config exists and its env is RELEASE; a null
     * config or any other env gets TEST with debug logging. Each method's parameter type is taken
     * from the runtime class of the value passed.
     */
    private void setEnv(CloudConfig cloudConfig, Object heyConfigBuilderObject, Object TEST, Object RELEASE,
                        Object LogLevel_DEBUG, Object LogLevel_NONE) {

        if (cloudConfig != null && cloudConfig.getEnv() == CloudEnv.RELEASE) {
            CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "setEnv", new Class[]{RELEASE.getClass()}, new Object[]{RELEASE});
            CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "setLogLevel", new Class[]{LogLevel_NONE.getClass()}, new Object[]{LogLevel_NONE});
        } else {
            CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "setEnv", new Class[]{TEST.getClass()}, new Object[]{TEST});
            CloudReflectUtil.invokeMethod(heyConfigBuilderObject, "setLogLevel", new Class[]{LogLevel_DEBUG.getClass()}, new Object[]{LogLevel_DEBUG});
        }
    }
}
