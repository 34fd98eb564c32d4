/*
 * Gzip-compresses request bodies that are larger than a server-configured threshold. A request
 * passes unchanged if it has no body, already has a Content-Encoding, lacks a gzip server config,
 * has gzip disabled, or has a body no larger than the configured size. Otherwise it is rebuilt
 * with a gzip Content-Encoding header and its body wrapped in GzipRequestBody.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.oplus.aiunit.vision.GzipRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 拦截器，用 Gzip 压缩请求体
 */
public class CloudGzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // An existing Content-Encoding means the body is already encoded, so it is never
        // compressed twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            CloudKitLogUtil.i("Interceptor.GzipRequest", "not interceptor!");
            return chain.proceed(originalRequest);
        }

        CloudServerConfig.Gzip serverConfigGzip = null;
        if (CloudAppContext.getCloudServerConfig() != null) {
            serverConfigGzip = CloudAppContext.getCloudServerConfig().gzip;
        }

        if (serverConfigGzip == null) {
            CloudKitLogUtil.i("Interceptor.GzipRequest", "not interceptor!  gzip config null");
            return chain.proceed(originalRequest);
        }

        // OkHttp reports -1 for an unknown length, which passes the size check below for any
        // threshold of -1 or more, so such bodies go uncompressed.
        long bodySize = originalRequest.body().contentLength();
        // Only strictly larger bodies are compressed: with size 1024, a 1025-byte body is
        // compressed and a 1024-byte one is not.
        if (!serverConfigGzip.enable || (bodySize <= serverConfigGzip.size)) {
            CloudKitLogUtil.i("Interceptor.GzipRequest", "not interceptor!  " + serverConfigGzip.enable + " ,bodylength: " + bodySize + " ,serverSize:" + serverConfigGzip.size);
            return chain.proceed(originalRequest);
        }

        //压缩请求体
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), new GzipRequestBody(this, originalRequest.body()))
                .build();
        // This length is only logged; the compressed request is sent either way.
        long compressedBodySize = compressedRequest.body().contentLength();
        CloudKitLogUtil.i("Interceptor.GzipRequest", "compressed, body size from " + bodySize + " to " + compressedBodySize);
        return chain.proceed(compressedRequest);
    }

}
