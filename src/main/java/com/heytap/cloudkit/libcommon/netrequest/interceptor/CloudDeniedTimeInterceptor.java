/*
 * Reads the window bounds fresh from CloudAppContext's server config on every request, so a config
 * change applies to the next call. Excluded requests skip the check. Blocked requests get a local
 * 100001 response whose delayRetryTime runs to the window's end plus a random jitter.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务端禁止时间段的拦截器。
 * <p>
 * 检查客户端是否在服务端禁止的时间段内，如果在时间内且未强制放行，
 * 则中断这次网络请求，并返回内建的响应
 * <p>
 */
public class CloudDeniedTimeInterceptor extends CloudLimitInterceptor {

    /**
     * Returns 0 when the server config or its clientForbidden part is absent.
     */
    public final long getDeniedStartTime() {
        long deniedStartTime = 0;
        if (null != CloudAppContext.getCloudServerConfig() && null != CloudAppContext.getCloudServerConfig().clientForbidden) {
            deniedStartTime = CloudAppContext.getCloudServerConfig().clientForbidden.startTime;
        }
        return deniedStartTime;
    }

    /**
     * Same fallback as the start time; with both bounds at 0, no real current time falls inside
     * the window, so requests pass.
     */
    public final long getDeniedEndTime() {
        long deniedEndTime = 0;
        if (null != CloudAppContext.getCloudServerConfig() && null != CloudAppContext.getCloudServerConfig().clientForbidden) {
            deniedEndTime = CloudAppContext.getCloudServerConfig().clientForbidden.endTime;
        }
        return deniedEndTime;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        //被排除的请求直接放行
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        boolean isForceAllow = isForceAllow(request);
        boolean isUserForceMark = CloudHeaderInterceptor.isForceAllowMark();
        long currentTime = System.currentTimeMillis();
        long deniedStartTime = getDeniedStartTime();
        long deniedEndTime = getDeniedEndTime();
        // Both bounds are inclusive: start 1000 and end 2000 block at 1000 and at 2000 but not at
        // 2001.
        boolean isInDeniedDuration = (currentTime >= deniedStartTime && currentTime <= deniedEndTime);
        CloudKitLogUtil.i("Interceptor.DeniedTime", "isForceAllow :" + isForceAllow + ", isUserForceMark:" + isUserForceMark + ", isInDeniedDuration:"
                + isInDeniedDuration + ", begin\uff1a" + deniedStartTime + ", end:" + deniedEndTime + ", curr:" + currentTime);

        // 允许强制放行 或 不在限制时间内,正常请求
        if (isForceAllow || isUserForceMark || !isInDeniedDuration) {
            return chain.proceed(request);
        }

        CloudBaseResponse response = new CloudBaseResponse();
        response.code = 100001;
        response.data = null;
        response.errmsg = "in server deny duration time";
        Random random = new Random();
        // The jitter lies in [0, 14400000) milliseconds and is drawn anew per blocked request, so
        // retry times from different requests spread out past the window's end.
        long randomTime = random.nextInt(14400000);
        // This is the time left in the window plus the jitter. For example, end 7201000, current
        // time 7000000 and jitter 500 give 201500.
        response.delayRetryTime = deniedEndTime + randomTime - currentTime;


        Response locallimitResponse = createLocalLimitResponse(request, response);
        CloudKitLogUtil.i("Interceptor.DeniedTime", "intercept !!!!!!!!! :" + response.toString());
        return locallimitResponse;
    }
}
