/*
 * Reacts to an HTTP 200 reply whose body code is 402 and whose data field carries a server time as
 * a Long. That time is stored through CloudTimeSyncInterceptor.saveServerTime. The request is then
 * rebuilt with a fresh CLOUD-KIT-TIMESTAMP header and a CLOUD-KIT-SIGN computed for that
 * timestamp, and sent once more. Excluded requests, non-200 statuses and other body codes pass
 * through untouched.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务端返回 402 拦截器
 */
public class CloudCode402Interceptor extends CloudPreParseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) { /* 请求前判断是否需要排除 */
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = chain.proceed(request);
        if (200 == response.code()) {
            CloudBaseResponse<Object> baseResponse = preParseResponse(request, response,
                    new TypeToken<CloudBaseResponse<Object>>() {
                    }.getType());
            if (baseResponse != null && 402 == baseResponse.code) {
                CloudBaseResponse<Long> timeResponse = preParseResponse(request, response,
                        new TypeToken<CloudBaseResponse<Long>>() {
                        }.getType());

                // A null reply or null data counts as 0, and any value of 0 or less leaves the
                // clock alone and returns the 402 reply as is.
                long newTime = (timeResponse == null || timeResponse.data == null) ? 0 : timeResponse.data;
                CloudKitLogUtil.i("Interceptor.Code402",
                        " Server return 402 need to replace time:" + newTime);
                if (newTime > 0) {
                    // The second argument is passed as 0L; the header below reads the time back
                    // through getServerTime rather than using newTime directly.
                    CloudTimeSyncInterceptor.saveServerTime(newTime, 0L);
                } else {
                    return response;
                }
                // One timestamp string goes into both the header and the signature so they agree;
                // the signature is computed over the request as it was before these headers were
                // replaced.
                String timestamp = String.valueOf(CloudTimeSyncInterceptor.getServerTime());
                //add request headers here
                request = request.newBuilder()
                        .header("CLOUD-KIT-TIMESTAMP", timestamp)
                        .header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.getCloudKitSign(request,
                                "HMAC1_SK",
                                timestamp))
                        .build();
                CloudKitLogUtil.i("Interceptor.Code402",
                        " send new request after replace request and sign");
                // Only one replay is made, and its reply is returned even if it is another 402.
                Response newResponse = chain.proceed(request);
                response.close();
                return newResponse;
            }
        }

        return response;
    }
}
