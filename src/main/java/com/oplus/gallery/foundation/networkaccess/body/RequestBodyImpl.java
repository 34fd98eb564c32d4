/*
 * Wraps another request body, keeping its length and content type. Its bytes go through a buffer
 * over a ProgressSink, which is given this wrapper (and so can reach its public progressListener)
 * together with the outgoing sink.
 */
package com.oplus.gallery.foundation.networkaccess.body;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.ProgressSink;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 文件上传时,使用
 */
public class RequestBodyImpl extends RequestBody {

    /**
     * Built on the first writeTo and reused by any later call instead of being rebuilt.
     */
    public BufferedSink bufferedSink;

    public final RequestBody requestBody;
    public final ProgressListener progressListener;

    public RequestBodyImpl(RequestBody requestBody,
                           @Nullable ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }


    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
            if (this.bufferedSink == null) {
                bufferedSink = Okio.buffer(new ProgressSink(this, sink));
            }
            requestBody.writeTo(bufferedSink);
            // The flush pushes bytes still held in the Okio buffer through the ProgressSink into
            // the real sink; without it the tail of the body could stay buffered.
            bufferedSink.flush();
    }
}
