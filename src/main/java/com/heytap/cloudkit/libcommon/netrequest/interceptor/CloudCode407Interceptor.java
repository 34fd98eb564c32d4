/*
 * Plugs HTTP 407 into the token handling of CloudTokenCodeInterceptor, passing it the status and
 * log tag and keeping its count and last failing token in static fields shared by all instances.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;

/**
 * 服务端返回 407 拦截器
 */
public class CloudCode407Interceptor extends CloudTokenCodeInterceptor {

    /**
     * Token from the latest reported 407; null after a reset.
     */
    public static volatile String invalidUserToken;
    public static volatile int respErrorCodeCount;

    public CloudCode407Interceptor() {
        super(407, "Interceptor.Code407");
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
    public void handleErrorCodeAndToken(boolean is407, String token) {
        // Each 407 adds one to the count and stores its token; any other report resets both, so
        // the count only grows across consecutive 407 reports.
        if (is407) { /* client 407, error count++ */
            respErrorCodeCount++;
            invalidUserToken = token;
            CloudKitLogUtil.i("Interceptor.Code407", "response httpCode: 407, count++");
        } else { /* 恢复初始 */
            respErrorCodeCount = 0;
            invalidUserToken = null;
            CloudKitLogUtil.i("Interceptor.Code407", "response not httpCode set2zero");
        }
    }
}
