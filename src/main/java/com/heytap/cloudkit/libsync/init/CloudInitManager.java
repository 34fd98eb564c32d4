/*
 * Runs one-time startup work and sends init and logout requests without waiting for them. Once the
 * CTA acceptance flag is true, initCheckUpload triggers a log upload check and a resend of
 * unsynced switch state, then marks itself done; before acceptance it does nothing and can be
 * called again. requestInitOnPush and requestLogout submit their blocking do-methods to the
 * network pool, where the results are only logged.
 */
package com.heytap.cloudkit.libsync.init;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckCTAInterceptor;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import retrofit2.Response;

public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    /**
     * Whether the upload check has already been done
     */
    private static volatile boolean isCheckUpload = false;


    /**
     * Runs on the general thread pool; the switch resend itself is queued again to the network
     * pool by reportUnSyncSwitch.
     */
    public static void asyncInitCheckUpload() {
        CloudThreadPoolUtil.executeRunnable(() -> {
            initCheckUpload();
        });
    }

    @WorkerThread
    public static void initCheckUpload() {

        // Double-checked on the volatile flag. The unlocked read skips the lock once the work is
        // done, and the second read inside the lock stops a thread that was waiting on it from
        // repeating the work.
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {
            if (isCheckUpload) {
                return;
            }
            boolean acceptCTa = CloudCheckCTAInterceptor.getAcceptCTa();
            // If CTA is not yet accepted, the flag stays false, so a later call runs the check
            // again.
            if (acceptCTa) {
                CloudKitLogUtil.checkUpload();
                CloudSwitchReportManager.getInstance().reportUnSyncSwitch();
                isCheckUpload = true;
            }
        }

    }


    public static void doRequestInitOnPush() {
        CloudCommonService cloudCommonService = CloudHostMgr.getCloudHostService(CloudCommonService.class);
        CloudKitLogUtil.i(TAG, "requestInitOnPush");
        CloudInitUtil.requestInit(cloudCommonService);
    }

    public static void doRequestLogout() {
        try {

            CloudBaseResponse<String> stringCloudBaseResponse;
            Response<CloudBaseResponse<String>> response = CloudHostMgr.getCloudHostService(
                    CloudHostService.class).requestLogout().execute();
            // Only a non-null response with HTTP status 200 logs the body, and the body's own code
            // is not inspected; any exception, including a network failure, is logged and
            // swallowed.
            if (response != null && 200 == response.code()) {
                stringCloudBaseResponse = response.body();
                CloudKitLogUtil.i(TAG, "get requestLogout is:" + stringCloudBaseResponse);
            } else {
                CloudKitLogUtil.i(TAG, "get requestLogout response null :" + response);
            }
        } catch (Exception exception) {
            CloudKitLogUtil.i(TAG, "requestLogout catch error is:" + exception.getMessage());
        }
    }

    /**
     * Returns at once; the request runs on the network pool.
     */
    public static void requestInitOnPush() {
        CloudThreadPoolUtil.executeNetRunable(CloudInitManager::doRequestInitOnPush);
    }

    public static void requestLogout() {
        CloudThreadPoolUtil.executeNetRunable(CloudInitManager::doRequestLogout);
    }
}
