/*
 * Redirects annotated requests to another server. When the service method carries
 * CloudReplaceHost, the scheme, host and port of its hostUrl replace those of the request URL,
 * while the path and query are kept. Requests without the annotation proceed unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudReplaceHost;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudReplaceHostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudReplaceHost replaceHost = CloudInterceptorUtils.getAnnotation(request, CloudReplaceHost.class);
        if (replaceHost != null) {
            final String targetHost = replaceHost.hostUrl();
            Request.Builder builder = request.newBuilder();
            HttpUrl httpUrl = request.url();
            // Only scheme, host and port are taken from the parsed hostUrl, so any path or query
            // it contains is ignored. When hostUrl names no port, the scheme's default port is
            // used.
            HttpUrl newTargetRul = HttpUrl.parse(targetHost);
            HttpUrl newHttpUrl = httpUrl.newBuilder()
                    .scheme(newTargetRul.scheme())
                    .host(newTargetRul.host())
                    .port(newTargetRul.port())
                    .build();
            return chain.proceed(builder.url(newHttpUrl).build());
        } else {
            return chain.proceed(request);
        }
    }

}
