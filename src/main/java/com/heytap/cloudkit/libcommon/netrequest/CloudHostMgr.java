/*
 * Hands out Retrofit service proxies from the shared CloudRetrofitProvider singleton, choosing the
 * default, special, IO or log Retrofit instance. It also builds the base host strings for the API
 * and log services. Both host builders follow one rule: the protocol, then "://", then a fixed
 * service prefix. The device region mark follows after a dash when one is set and region support
 * is enabled. A dot and the configured domain come last.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudHostMgr {

    public static <T> T getCloudHostService(Class<T> service) {
        return CloudRetrofitProvider.getInstance().getDefaultRetrofit().create(service);
    }

    public static <T> T getCloudSpecialService(Class<T> service) {
        return CloudRetrofitProvider.getInstance().getSpecialRetorfit().create(service);
    }


    /**
     * The IO Retrofit is looked up by the file's type and limit type, so file must be non-null.
     */
    public static <T> T getCloudIOHostService(Class<T> service, CloudIOFile file) {

        return CloudRetrofitProvider.getInstance().getIORetrofitByKey(file.getType(), file.getLimitType()).create(service);
    }


    public static <T> T getCloudLogService(Class<T> service) {
        return CloudRetrofitProvider.getInstance().getLogRetrofit().create(service);
    }


    public static String getDefaultHost(Context context) {
        String domain = CloudAppContext.getCloudConfig().getHost();
        String region = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        String cloudHost;
        String protocol = "https";
        // The protocol stays https unless the config exists and enables plain http.
        if (null != CloudAppContext.getCloudConfig() && CloudAppContext.getCloudConfig().isEnableHttp()) {
            protocol = "http";
        }
        // An empty region mark, or a config without region support, gives the host with no region
        // part.
        if (!TextUtils.isEmpty(region) && CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            cloudHost = protocol + ":" + "//" + "cloudkit-api" + "-" + region + "." + domain;
        } else {
            cloudHost = protocol + ":" + "//" + "cloudkit-api" + "." + domain;
        }

        return cloudHost;
    }


    /**
     * Same rule as getDefaultHost, but with the cloudkit-support prefix in place of cloudkit-api.
     */
    public static String getCloudLogHost(Context context) {
        String domain = CloudAppContext.getCloudConfig().getHost();
        String region = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        String cloudHost;
        String protocol = "https";
        if (null != CloudAppContext.getCloudConfig() && CloudAppContext.getCloudConfig().isEnableHttp()) {
            protocol = "http";
        }
        if (!TextUtils.isEmpty(region) && CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            cloudHost = protocol + ":" + "//" + "cloudkit-support" + "-" + region + "." + domain;
        } else {
            cloudHost = protocol + ":" + "//" + "cloudkit-support" + "." + domain;
        }

        return cloudHost;
    }

}
