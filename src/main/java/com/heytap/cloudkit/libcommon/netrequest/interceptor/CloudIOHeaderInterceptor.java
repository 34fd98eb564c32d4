/*
 * Adds routing headers to requests whose URL path carries a user id and a data type, first
 * refreshing the cached route and slice rule if either is missing. If that refresh fails, the
 * chain stops there and a locally built response from the parent class is returned instead of
 * sending the request. Otherwise it sets the magic header for a known data type and may move the
 * request onto a random host for that user and type. It then attaches the payload and DEK headers
 * and proceeds.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.controller.PayloadResult;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求注入路由相关的请求头
 */
public class CloudIOHeaderInterceptor extends CloudLimitInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        Request.Builder retBuilder = request.newBuilder();

        HttpUrl httpUrl = request.url();
        List<String> pathSegments = httpUrl.pathSegments();
        CloudDataType cloudDataType = null;
        String userId = null;

        // Example: the path /a/u1/b/t1 gives the segments [a, u1, b, t1], so userId is u1 and the
        // data type text is t1; shorter paths skip routing and leave both null.
        if (pathSegments.size() >= 4) {

            // 路径第 1 段为 userId，第 3 段为 dataType
            userId = pathSegments.get(1);
            String typeStr = pathSegments.get(3);
            cloudDataType = CloudDataType.get(typeStr);

            boolean needRefreshUserRoutAndArea = needRefreshUserRouterAndSliceRule(userId, cloudDataType);

            // Double-checked: the outer test keeps requests with cached values free of the lock,
            // and the repeat test inside the lock lets a waiting thread skip the refresh if the
            // values became available meanwhile.
            if (needRefreshUserRoutAndArea) {
                synchronized (this) {
                    if (needRefreshUserRouterAndSliceRule(userId, cloudDataType)) {
                        CloudBaseResponse cloudBaseResponse = CloudIORouteController.refreshUserRouterAndSliceRule(userId, cloudDataType);
                        if (200 != cloudBaseResponse.code) {
                            CloudKitLogUtil.e("Interceptor.IOHeader", String.format("refreshUserRouterAndSliceRule  error code:%s, msg:%s", Integer.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg));
                            // The refresh's own response object becomes the local body with HTTP
                            // status 200, so callers must read the error code from the payload,
                            // not from the status.
                            return createLocalLimitResponse(request, cloudBaseResponse);
                        }
                    }
                }
            }

            if (null != cloudDataType) {
                retBuilder.addHeader("CLOUD-KIT-MAGIC", CloudIORouteController.getMgc(cloudDataType));
            } else {
                CloudKitLogUtil.e("Interceptor.IOHeader", "fail get module , cloudDataType not find dataType:" + typeStr);
            }
            CloudRandomHost cloudRandomHost = CloudInterceptorUtils.getAnnotation(request, CloudRandomHost.class);
            if (cloudRandomHost != null) {
                if (null != cloudDataType) {
                    HttpUrl routeHttpUrl = httpUrl;
                    String httpRandomHost = CloudIORouteController.getHttpRandomHost(userId, cloudDataType);
                    HttpUrl tempHost = HttpUrl.parse(httpRandomHost);
                    // Only scheme, host and port come from the random host; path and query are
                    // kept from the original URL, and a host that does not parse leaves the URL
                    // unchanged.
                    if (null != tempHost) {
                        routeHttpUrl = httpUrl.newBuilder().scheme(tempHost.scheme()).host(tempHost.host()).port(tempHost.port()).build();
                        retBuilder = retBuilder.url(routeHttpUrl);
                    } else {
                        retBuilder = retBuilder.url(routeHttpUrl);
                    }
                }
            }

        } else {
            CloudKitLogUtil.e("Interceptor.IOHeader", "fail get module , not right url pathSegments:" + pathSegments);
            cloudDataType = null;
        }
        // Runs for every request that is not excluded, including those whose path was too short,
        // in which case userId and cloudDataType are both null here.
        PayloadResult payloadData = CloudIORouteController.getPayloadData(userId, cloudDataType);
        retBuilder.addHeader("CLOUD-KIT-OOS-PAYLOAD", payloadData.getPayloadData());
        retBuilder.addHeader("CLOUD-KIT-OOS-DEK", payloadData.getPayloadDek());
        return chain.proceed(retBuilder.build());
    }

    /**
     * 是否需要刷新更新路由
     */
    public final boolean needRefreshUserRouterAndSliceRule(String userId, CloudDataType cloudDataType) {
        boolean needRefreshMgc = TextUtils.isEmpty(CloudIORouteController.getMgc(cloudDataType));
        boolean needRefreshUserRoute = CloudIORouteController.getCloudUserRoute(userId, cloudDataType) == null;
        return needRefreshMgc || needRefreshUserRoute;
    }

}
