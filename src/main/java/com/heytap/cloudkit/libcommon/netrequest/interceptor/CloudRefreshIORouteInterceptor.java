/*
 * Retries a request once with refreshed route headers when the server answers HTTP 200 with a body
 * code of 9511. The response is pre-parsed into a generic base response, and non-200 statuses,
 * unparsable bodies and any other code pass through unchanged. The module name and data type come
 * from the second and fourth URL path segments, so the URL needs at least four segments and a data
 * type that CloudDataType recognizes. After CloudIORouteController refreshes the user route and
 * slice rule, the magic, payload and key headers are rebuilt from it and the original request is
 * sent again. A failed refresh is turned into a local limit response instead.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.controller.PayloadResult;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cloud ioRoute Interceptor, be used to handle 9511 error code (refresh user and slice rule)
 */
public class CloudRefreshIORouteInterceptor extends CloudLimitInterceptor {

    private static final String TAG = "Interceptor.RefreshIoRoute";

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        // Only a 200 status carries a body worth parsing here, so other statuses go straight back
        // to the caller.
        Response response = chain.proceed(request);
        if (200 != response.code()) {
            return response;
        }

        Type type = new TypeToken<CloudBaseResponse<Object>>() {
        }.getType();
        CloudBaseResponse cloudBaseResponse = preParseResponse(request, response, type);
        if (cloudBaseResponse == null) {
            CloudKitLogUtil.e(TAG, "preParseResponse cloudBaseResponse is null");
            return response;
        }

        if (9511 != cloudBaseResponse.code) {
            return response;
        }

        List<String> paths = request.url().pathSegments();
        String moduleName = null;
        CloudDataType dataType = null;
        // Segments are zero-based, so in a path whose segments are a, module, b, private the
        // module is index 1 and the data type is index 3; shorter paths cannot be routed and are
        // returned as they are.
        if (paths.size() >= 4) {
            moduleName = paths.get(1);
            dataType = CloudDataType.get(paths.get(3));
        } else {
            CloudKitLogUtil.e(TAG, "fail get module , not right url pathSegments:" + paths);
            return response;
        }

        if (dataType == null) {
            return response;
        }

        CloudBaseResponse refreshResponse = CloudIORouteController.refreshUserRouterAndSliceRule(moduleName, dataType);
        CloudKitLogUtil.i(TAG, "refreshUserRouterAndSliceRule result:" + refreshResponse);
        // A refresh without data, or without a user route, counts as failure. The original
        // response is closed before a substitute is built, so its connection is released.
        if (refreshResponse.data == null
                || ((CloudIORouteData) refreshResponse.data).userRoute == null) {
            String errorMgs = String.format("refreshUserRouterAndSliceRule "
                    + " error code:%s, msg:%s", refreshResponse.code, refreshResponse.errmsg);
            CloudKitLogUtil.e(TAG, errorMgs);
            response.close();
            return createLocalLimitResponse(request, refreshResponse);
        } else {
            PayloadResult payloadData = CloudIORouteController.getPayloadData(moduleName, dataType);
            // set replaces any existing value of each header rather than adding a second one, so
            // the retried request carries only the refreshed values.
            Headers headers = request.headers().newBuilder()
                    .set("CLOUD-KIT-MAGIC",
                            CloudIORouteController.getMgc(dataType))
                    .set("CLOUD-KIT-OOS-PAYLOAD",
                            payloadData.getPayloadData())
                    .set("CLOUD-KIT-OOS-DEK",
                            payloadData.getPayloadDek())
                    .build();
            Request newRequestUrl = request.newBuilder().headers(headers)
                    .build();
            // The first response is closed before the retry so it does not hold its connection
            // while the new call runs.
            response.close();

            return chain.proceed(newRequestUrl);
        }
    }
}
