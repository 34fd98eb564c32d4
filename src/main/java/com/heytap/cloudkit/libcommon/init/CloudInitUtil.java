/*
 * Runs the start-up handshake with the cloud server: it fetches the server config, then sends an
 * init request whose returned string is kept in CloudHeaderInterceptor through setKitSchr.
 * sendInitInInterceptor chains the two steps, fetching config only when CloudAppContext holds none
 * and sending init only after the config step succeeds. requestInitInInterceptor reuses the held
 * string unless forced to refresh. requestInit is a separate variant that executes the Retrofit
 * call itself and returns a boolean.
 */
package com.heytap.cloudkit.libcommon.init;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.utils.CloudProcessUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import retrofit2.Response;

public class CloudInitUtil {

    /**
     * Returns the raw response in every case, so callers must inspect its code and data. Only a
     * 200 with non-null data is stored in CloudAppContext and passed on as the daily log-report
     * limit.
     */
    public static CloudBaseResponse<CloudServerConfig> requestConfig(String tag, CloudCommonService cloudCommonService, String processName) {
        CloudKitLogUtil.i(tag, "requestConfig");
        CloudBaseResponse<CloudServerConfig> rsp = CloudHttpProxy.execute(cloudCommonService.requestConfig());
        if (null == rsp || 200 != rsp.code) {
            CloudKitLogUtil.i(tag, "requestConfig status error: " + (null == rsp ? "null" : rsp.code));
            return rsp;
        }

        if (null == rsp.data) {
            CloudKitLogUtil.i(tag, "requestConfig body error: " + rsp);
            return rsp;
        }
        CloudServerConfig cloudServerConfig = rsp.data;
        CloudAppContext.setCloudServerConfig(cloudServerConfig);
        CloudKitLogUtil.d(tag, "setCloudServerConfig:" + cloudServerConfig);

        CloudKitLogUtil.setMaxReportCountInOneDayFromServer(cloudServerConfig.maxLogCheckReportInOneDay);

        // save shutdown config in remote process
        boolean shutdownSyncService = cloudServerConfig.shutdownSyncService;
        // Only the service process writes the shutdown flag to PUBLIC shared storage. A failed
        // write is logged, and the response is still returned as a success.
        if (CloudProcessUtil.isServiceProcess(processName)) {
            try {
                CloudSpManager.setBoolean("cloudkit_key_shutdown_sync", shutdownSyncService, CloudDataType.PUBLIC);
            } catch (Exception e) {
                CloudKitLogUtil.e("CloudInitUtil", "saveDataNeedCrossProcess exception " + e.getMessage());
            }
            CloudKitLogUtil.i("CloudInitUtil", "remote process save shutdown config:" + shutdownSyncService);
        }

        return rsp;
    }

    /**
     * Needs HTTP status 200, then a body code of 200 and a non-empty data string, before storing
     * that string. Any exception, including one from a null body, is caught and reported as false.
     */
    public static boolean requestInit(CloudCommonService cloudCommonService) {
        CloudKitLogUtil.i("CloudInitUtil", "requestInit----");
        try {
            CloudInitRequest request = new CloudInitRequest();
            String pushId = CloudAppContext.getAppPushId();
            // A missing push id is sent as an empty string, so pushRegId is never null.
            if (TextUtils.isEmpty(pushId)) {
                pushId = "";
            }
            request.pushRegId = pushId;
            Response<CloudBaseResponse<String>> rsp = cloudCommonService.requestInit(request).execute();
            if (null == rsp || 200 != rsp.code()) {
                CloudKitLogUtil.i("CloudInitUtil", "requestInit status error: " + (null == rsp ? "null" : rsp.code()));
                return false;

            }
            if (200 != rsp.body().code || TextUtils.isEmpty(rsp.body().data)) {
                CloudKitLogUtil.i("CloudInitUtil", "requestInit body error: " + rsp.body());
                return false;
            }
            CloudHeaderInterceptor.setKitSchr(rsp.body().data);
            return true;
        } catch (Exception e) {
            CloudKitLogUtil.i("CloudInitUtil", "requestInit error is: " + e.getMessage());
            return false;
        }
    }

    public static CloudBaseResponse<String> requestInitInInterceptor(String tag, CloudCommonService cloudCommonService, boolean isForceRefresh) {
        CloudKitLogUtil.i(tag, "requestInit in Interceptor");
        CloudInitRequest request = new CloudInitRequest();
        String pushId = CloudAppContext.getAppPushId();
        if (TextUtils.isEmpty(pushId)) {
            pushId = "";
        }
        request.pushRegId = pushId;
        // With a held value and no forced refresh, a local 200 response wrapping that value is
        // returned and no request is sent.
        if (!TextUtils.isEmpty(CloudHeaderInterceptor.getKitSchr()) && !isForceRefresh) {
            CloudBaseResponse<String> rsp = new CloudBaseResponse<>();
            rsp.code = 200;
            rsp.data = CloudHeaderInterceptor.getKitSchr();
            rsp.errmsg = "create local rsp init success 200";
            CloudKitLogUtil.i(tag, "create local rsp body: " + rsp + "code:" + rsp.code);
            return rsp;
        }
        CloudBaseResponse<String> rsp = CloudHttpProxy.execute(cloudCommonService.requestInit(request));
        // Errors are returned unchanged. Only a 200 with non-empty data replaces the held value,
        // so a failed refresh keeps the old one.
        if (null == rsp || 200 != rsp.code) {
            CloudKitLogUtil.i(tag, "requestInitInInterceptor status error: " + (null == rsp ? "null" : rsp.code));
            return rsp;
        }
        if (TextUtils.isEmpty(rsp.data)) {
            CloudKitLogUtil.i(tag, "requestInitInInterceptor body error: " + rsp);
            return rsp;
        }
        CloudHeaderInterceptor.setKitSchr(rsp.data);
        return rsp;
    }

    public static CloudBaseResponse<String> sendInitInInterceptor(String tag, CloudCommonService cloudCommonService, String processName, boolean isForceRefresh) {
        boolean isSuccess = false;
        CloudBaseResponse<CloudServerConfig> cloudBaseResponse = null;
        CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
        if (null == cloudServerConfig) {
            CloudKitLogUtil.i(tag, "local server config is null go to requestconfig");
            cloudBaseResponse = requestConfig(tag, cloudCommonService, processName);
            // Only the response code is checked, so a 200 config reply with null data still counts
            // as success here.
            isSuccess = (null != cloudBaseResponse && cloudBaseResponse.code == 200);
        } else {
            CloudKitLogUtil.i(tag, "server config in memory");
            isSuccess = true;
        }
        if (!isSuccess) {
            CloudKitLogUtil.i(tag, "request config fail return null: " + isSuccess);
            // For example, a config reply with code 500 yields a fresh response with code 500 and
            // the same errmsg but no data. If requestConfig returned null, the fresh response
            // keeps its default fields.
            CloudBaseResponse<String> rsp = new CloudBaseResponse<>();
            if (null != cloudBaseResponse) {
                rsp.code = cloudBaseResponse.code;
                rsp.errmsg = cloudBaseResponse.errmsg;
            }
            return rsp;
        }
        return requestInitInInterceptor(tag, cloudCommonService, isForceRefresh);
    }
}
