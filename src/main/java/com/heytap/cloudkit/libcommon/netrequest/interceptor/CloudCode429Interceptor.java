/*
 * Throttles request paths locally after the server answers them with code 429. After the call, the
 * response is parsed once as a generic base response. If its code is 429, it is parsed again to
 * read a Long delay, and a LimitEntry holding the current time and that delay is stored under the
 * URL's encoded path. A local 429 response then replaces the server's. Later requests to that path
 * inside the window get a local 100002 response with no network call, unless force-allowed, and
 * the first request after the window removes the entry.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudCode429Interceptor extends CloudLimitInterceptor {
    /**
     * Static, so every instance and thread shares one window per encoded path; the encoded path
     * has no query string, so query parameters do not split a limit.
     */
    public static ConcurrentHashMap<String, LimitEntry> limitMap = new ConcurrentHashMap<>();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        final String encodedPath = request.url().encodedPath();

        boolean isForceAllow = isForceAllow(request);
        boolean isUserForceMark = CloudHeaderInterceptor.isForceAllowMark();

        LimitEntry limitEntry = limitMap.get(encodedPath);
        if (limitEntry != null) {
            long limitStartTime = limitEntry.startTime;
            long limitDuration = limitEntry.limitDuration;
            long currentTime = System.currentTimeMillis();
            // The window ends at startTime + limitDuration, exclusive: with start 1000 and
            // duration 5000, now 5999 is inside and now 6000 is not.
            boolean isInDelayDuration = currentTime < limitStartTime + limitDuration;
            CloudKitLogUtil.i("Interceptor.Code429", "Url in limitMap, isForceAllow:" + isForceAllow + "  isUserForceMark:" + isUserForceMark
                    + "  isInDelayDuration:" + isInDelayDuration);

            //不允许强制放行 且在限流时间内,不进行网络请求，直接返回本地构建的限流响应
            if (!isForceAllow && !isUserForceMark && isInDelayDuration) {
                // The remaining wait is taken from a fresh clock read; start 1000, duration 5000
                // and now 3000 give 3000 ms.
                CloudBaseResponse<String> response = buildLimitResponse(100002, (limitStartTime + limitDuration) - System.currentTimeMillis());
                Response locallimitResponse = createLocalLimitResponse(request, response);
                CloudKitLogUtil.i("Interceptor.Code429", "return locallimitResponse:" + response.toString());
                return locallimitResponse;
            }

            //如果过了限流时间，则清除缓存
            if (!isInDelayDuration) {
                // The two-argument remove drops the entry only if it is still this one, so an
                // entry put by a concurrent 429 is kept.
                limitMap.remove(encodedPath, limitEntry);
                CloudKitLogUtil.i("Interceptor.Code429", "removed in limitmap: " + encodedPath);
            }
        }

        Response response = chain.proceed(request);
        Type typeVoid = new TypeToken<CloudBaseResponse<Object>>() {
        }.getType();
        CloudBaseResponse<?> baseResponse = preParseResponse(request, response, typeVoid);
        if (baseResponse != null && baseResponse.code == 429) {
            //解析延时时长
            Type typeDelay = new TypeToken<CloudBaseResponse<Long>>() {
            }.getType();
            CloudBaseResponse<?> delayBaseResponse = preParseResponse(request, response, typeDelay);
            LimitEntry limitEntry1 = new LimitEntry();
            // A missing delay gives 0, so unless the clock moves backward the next request finds
            // the window over and drops the entry.
            limitEntry1.limitDuration = (delayBaseResponse != null && delayBaseResponse.data != null) ? (Long) delayBaseResponse.data : 0;
            limitEntry1.startTime = System.currentTimeMillis();
            //缓存在map中,限流过期后在下一次请求时清除
            limitMap.put(encodedPath, limitEntry1);

            //构建一个code为429的本地Response
            CloudBaseResponse<String> limitResponse = buildLimitResponse(429, limitEntry1.limitDuration);
            // This local response stands in for the server's, which is closed below to release its
            // connection.
            Response newResponse = createLocalLimitResponse(request, limitResponse);

            //关闭最初的response
            response.close();
            CloudKitLogUtil.i("Interceptor.Code429", "Server return 429 prepare to limit:" + encodedPath + "  limitStartTime:" + limitEntry1.startTime
                    + "  limitDuration:" + limitEntry1.limitDuration);
            return newResponse;
        }

        //正常情况，直接返回
        return response;
    }

    /**
     * Builds the body for both local responses: the given code, null data, and the delay both in
     * delayRetryTime and in errmsg, so a delay of 3000 reads "please retry after 3000
     * millseconds".
     */
    public final CloudBaseResponse<String> buildLimitResponse(int code, long delayRetryTime) {
        CloudBaseResponse<String> limitResponse = new CloudBaseResponse<>();
        limitResponse.code = code;
        limitResponse.data = null;
        limitResponse.errmsg = "request too frequently, still in delay duration, please retry after " + delayRetryTime + " millseconds";
        limitResponse.delayRetryTime = delayRetryTime;
        return limitResponse;
    }

    /**
     * One throttle window: startTime is the epoch milliseconds when the 429 arrived and
     * limitDuration is the server's delay in milliseconds, both set before the entry is put into
     * the map.
     */
    public static class LimitEntry {
        public long startTime;
        public long limitDuration;
    }
}
