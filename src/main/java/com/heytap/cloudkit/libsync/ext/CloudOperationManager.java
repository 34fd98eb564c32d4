/*
 * Fetches operation data from the cloud host service by module and request path, runs the call on
 * the network thread pool and passes the outcome to a caller callback. getOperationData skips the
 * request when the callback is null; otherwise fetchOperationData runs the blocking HTTP call. It
 * sends a code-200 payload to onSuccess and sends anything else to onError with a CloudKitError
 * built from the response.
 */
package com.heytap.cloudkit.libsync.ext;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

public class CloudOperationManager {
    public static final String TAG = "CloudOperationManager";
    private static volatile CloudOperationManager sINSTANCE;

    private CloudOperationManager() {

    }

    /**
     * Double-checked locking on the volatile field creates the single instance on the first call.
     */
    public static CloudOperationManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (CloudOperationManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new CloudOperationManager();
                }
            }
        }
        return sINSTANCE;
    }

    private static void fetchOperationData(String module, String requestPath, String requestParams,
            ICloudOperationsCallback callback) {
        CloudKitLogUtil.i(TAG, "getOperationData module:" + module + " requestPath:" + requestPath +
                " requestData:" + requestParams);
        CloudBaseResponse<String> baseResponse = CloudHttpProxy.execute(CloudHostMgr.getCloudHostService(
                CloudHostService.class).getOperationData(module, requestPath, requestParams));
        int code = baseResponse.code;
        // Only the code in the response body is checked; 200 passes the data string through
        // unchanged, while any other code, for example 401, becomes a GET_OPERATION_ERROR that
        // carries "401" and the server's errmsg.
        if (code == 200) {
            callback.onSuccess(baseResponse.data);
        } else {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.GET_OPERATION_ERROR,
                    String.valueOf(code), baseResponse.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, baseResponse);
            CloudKitLogUtil.e(TAG, "getOperationData error" + cloudKitError);
            callback.onError(requestPath, cloudKitError);
        }
    }


    public void getOperationData(String module, String requestPath, String requestParams,
            @NonNull ICloudOperationsCallback callback) {
        // Even with the annotation, a null callback is checked at runtime and the request is
        // silently skipped.
        if (callback == null) {
            return;
        }
        CloudThreadPoolUtil.executeNetRunable(() -> fetchOperationData(module, requestPath, requestParams, callback));
    }

    /**
     * Both methods are called from the task submitted to the network pool, not on the thread that
     * called getOperationData.
     */
    public interface ICloudOperationsCallback {
        void onError(String requestPath, CloudKitError cloudKitError);

        void onSuccess(String data);
    }
}
