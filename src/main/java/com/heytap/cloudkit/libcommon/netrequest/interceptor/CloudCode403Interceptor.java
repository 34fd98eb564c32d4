/*
 * Plugs HTTP 403 into the token handling of CloudTokenCodeInterceptor, passing it the status and
 * log tag and keeping its count and last failing token in static fields shared by all instances.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;

/**
 * 服务端返回 403 拦截器
 */
public class CloudCode403Interceptor extends CloudTokenCodeInterceptor {

    /**
     * Token from the latest reported 403; null after a reset.
     */
    public static volatile String invalidUserToken;
    public static volatile int respErrorCodeCount;

    public CloudCode403Interceptor() {
        super(403, "Interceptor.Code403");
    }

    @Override
    public String getInvalidUserToken() {
        return invalidUserToken;
    }

    @Override
    public int getRespErrorCodeCount() {
        return respErrorCodeCount;
    }

    @Override
    public void handleErrorCodeAndToken(boolean is403, String token) {
        // Each 403 adds one to the count and stores its token; any other report resets both, so
        // the count only grows across consecutive 403 reports.
        if (is403) { /* client 403, error count++ */
            respErrorCodeCount++;
            invalidUserToken = token;
            CloudKitLogUtil.i("Interceptor.Code403", "response httpCode: 403, count++");
        } else { /* 恢复初始 */
            respErrorCodeCount = 0;
            invalidUserToken = null;
            CloudKitLogUtil.i("Interceptor.Code403", "response not httpCode set2zero");
        }

    }
}
