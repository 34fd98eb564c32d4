// Stand-in for the cloud SDK's HTTP logging interceptor: logs the request and reply lines, the
// headers or the bodies, by level.
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import java.io.IOException;

public class CloudLoggingInterceptor implements okhttp3.Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public CloudLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        Level current = level;
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (current != Level.BASIC) {
            logger.log(request.headers().toString());
        }
        long start = System.nanoTime();
        okhttp3.Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1_000_000L;
        logger.log("<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + tookMs + "ms)");
        if (current != Level.BASIC) {
            logger.log(response.headers().toString());
        }
        if (current == Level.BODY && response.body() != null) {
            logger.log(response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
