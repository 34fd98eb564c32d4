// Stand-in for the cloud SDK's server clock: an OkHttp interceptor that takes the server's time
// from each reply's Date header and keeps its offset to the device clock.
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CloudTimeSyncInterceptor implements Interceptor {
    private static volatile long offsetMillis;

    /** The server time now: device time plus the last known offset. */
    public static long getServerTime() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Stores the server time seen at the given device time (0 = now). */
    public static void saveServerTime(long serverTime, long deviceTime) {
        long base = deviceTime == 0L ? System.currentTimeMillis() : deviceTime;
        offsetMillis = serverTime - base;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Date date = response.headers().getDate("Date");
        if (date != null) {
            saveServerTime(date.getTime(), response.receivedResponseAtMillis());
        }
        return response;
    }
}
