/*
 * Wraps a response body, passing through its length and type. Its source is handed out through a
 * buffered ProgressForwardingSource that is given this wrapper, whose public progressListener
 * field it can read.
 */
package com.oplus.gallery.foundation.networkaccess.body;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.ProgressForwardingSource;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ResponseBodyImpl extends ResponseBody {
    public ResponseBody responseBody;
    public ProgressListener progressListener;

    public BufferedSource bufferedSource;

    public ResponseBodyImpl(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
            // Built once and returned on every later call; a second buffer over the same source
            // would take bytes the first one had not yet read out, splitting the stream.
            if (this.bufferedSource == null) {
                BufferedSource source = responseBody.source();
                bufferedSource = Okio.buffer(new ProgressForwardingSource(this, source));
            }
            return bufferedSource;
    }
}
