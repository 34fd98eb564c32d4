// Stand-in for the cloud SDK's OkHttp client builder: the given interceptors, timeouts, and
// optionally retries and redirects.
package com.heytap.cloudkit.libcommon.netrequest;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient with the config's timeouts in seconds and the interceptors in list order.
 * The short form disables connection retry and redirects, and heyConfig goes unused.
 */
public final class CloudOkHttpCreator {
    /** Client options; heyConfig is the network SDK's config, kept for the caller. */
    public static class OkHttpClientConfig {
        public Object heyConfig;
        public long connectTimeoutSeconds = 15;
        public long readTimeoutSeconds = 30;
        public long writeTimeoutSeconds = 30;
    }

    private CloudOkHttpCreator() {
    }

    public static OkHttpClient createOKHttpClientByConfig(OkHttpClientConfig config, List<Interceptor> interceptors) {
        return createOKHttpClientByConfig(config, interceptors, false, false);
    }

    public static OkHttpClient createOKHttpClientByConfig(OkHttpClientConfig config, List<Interceptor> interceptors,
            boolean retryOnConnectionFailure, boolean followRedirects) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutSeconds, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(config.readTimeoutSeconds, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeoutSeconds, java.util.concurrent.TimeUnit.SECONDS)
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .followRedirects(followRedirects);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
