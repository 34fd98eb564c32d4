/*
 * Runs a Retrofit call synchronously and folds every outcome into one CloudBaseResponse, so
 * callers check code and errmsg and never see an exception. Transport failures, bad HTTP statuses,
 * empty bodies and server error codes each end up as a response code. A successful body may carry
 * an mgc value, which is stored per data type in CloudIORouteController.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Keep
public class CloudHttpProxy {


    private static final String TAG = "CloudHttpProxy";

    /**
     * Blocks the calling thread until the call finishes or fails.
     */
    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {
        try {
            Response<CloudBaseResponse<T>> rsp = call.execute();

            // A non-200 HTTP status becomes the response code itself, so a 503 from the transport
            // returns code 503 with no data.
            if (CloudHttpStatusCode.HTTP_OK != rsp.code()) {
                CloudBaseResponse<T> errorRsp = new CloudBaseResponse<>();
                errorRsp.code = rsp.code();
                errorRsp.errmsg = String.format("HTTP_STATUS code:%s, msg %s", rsp.code(), rsp.message());
                return errorRsp;
            }

            CloudBaseResponse<T> rspData = rsp.body();

            if (null == rspData) {
                CloudBaseResponse<T> errorRsp = new CloudBaseResponse<>();
                errorRsp.code = CloudProxyRspError.RSP_NULL.getError();
                errorRsp.errmsg = "response is null";
                return errorRsp;
            }

            // The body's own code is a second status layer. A non-200 here keeps the server's data
            // and only rewrites errmsg with a prefix.
            if (CloudHttpStatusCode.HTTP_OK != rspData.code) {
                rspData.errmsg = String.format("ServerError code:%s, msg %s", rspData.code, rspData.errmsg);
                return rspData;
            }

            if (!TextUtils.isEmpty(rspData.mgc)) {
                // For /oos/{container}/v1/{dataType}/getRouteAndRenewal the segments are oos,
                // container, v1, dataType, so index 3 names the data type. Paths whose fourth
                // segment is not a known CloudDataType store nothing.
                List<String> paths = call.request().url().pathSegments();
                if (paths.size() >= 4) {
                    CloudDataType cloudDataType = CloudDataType.get(paths.get(3));
                    if (null != cloudDataType) {
                        CloudIORouteController.setMgc(cloudDataType, rspData.mgc);
                    }
                }

            } else {
                // A missing mgc is only logged; the response is still returned as a success.
                CloudKitLogUtil.w(TAG, "execute rsp mgc is empty");
            }
            return rspData;
        } catch (Exception e) {
            CloudBaseResponse<T> errorRsp = new CloudBaseResponse<>();
            CloudKitLogUtil.e(TAG, "send exception msg: " + e.getMessage());
            // Classifying the cause lets a wrapped IOException still map to a network error
            // instead of the generic exception code.
            Throwable cause = e;
            if (e.getCause() != null) {
                cause = e.getCause();
            }
            errorRsp.code = CloudNetworkException.doException(cause);
            errorRsp.errmsg = "request is exception msg:" + e.getMessage();
            return errorRsp;
        }
    }

    /**
     * These codes are negative, so they cannot collide with the codes in CloudHttpStatusCode,
     * which are all positive.
     */
    public enum CloudProxyRspError {
        RSP_NULL(-1), //rsp 为空
        RSP_DATA_NULL(-2), //rsp.data null;
        STOP(-3), //停止
        EXCEPTION(-4), //异常
        NETWORK_ERROR(-5);//网络异常

        private final int error;

        CloudProxyRspError(int error) {
            this.error = error;
        }

        public int getError() {
            return error;
        }
    }
}
