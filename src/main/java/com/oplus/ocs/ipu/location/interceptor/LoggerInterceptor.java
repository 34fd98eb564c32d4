/*
 * Passes the params unchanged to the next link and returns that link's result as is.
 */
package com.oplus.ocs.ipu.location.interceptor;

import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.Interceptor;

public class LoggerInterceptor implements Interceptor<CameraAddress, String> {

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        return chain.proceed(chain.params());
    }
}
