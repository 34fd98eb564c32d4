/*
 * Wraps an OkHttp request body so its bytes are gzip-compressed as they are written, while keeping
 * the wrapped body's media type.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudGzipRequestInterceptor;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 以Gzip压缩写出的请求内容，压缩后长度未知
 */

public class GzipRequestBody extends RequestBody {
    public final RequestBody body;

    /**
     * 构造方法
     *
     * @param interceptor 创建该请求体的拦截器
     * @param body        原请求内容
     */
    public GzipRequestBody(CloudGzipRequestInterceptor interceptor, RequestBody body) {
        this.body = body;
    }


    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // Returning -1 tells OkHttp that the length is unknown, so no fixed Content-Length is sent
        // for the compressed bytes.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(bufferedSink);
        // Closing flushes the buffer and lets GzipSink write its trailer. It also closes the sink
        // that was passed in.
        bufferedSink.close();
    }
}
