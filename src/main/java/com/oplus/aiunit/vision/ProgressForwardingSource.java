/*
 * Wraps a response Source so that each read also reports cumulative progress to the response
 * body's listener.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.networkaccess.body.ResponseBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressForwardingSource extends ForwardingSource {
    /**
     * Running total of bytes read across all calls; a read that hits the end of the stream adds 0.
     */
    public long bytesRead = 0;
    public final ResponseBodyImpl responseBody;

    public ProgressForwardingSource(ResponseBodyImpl responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long read(@NonNull Buffer sink, long byteCount) throws IOException {
        long bytesRead2 = super.read(sink, byteCount);
        long j = 0;
        if (bytesRead2 != -1) {
            j = bytesRead2;
        }
        this.bytesRead += j;
        // The listener is fetched on every read, so a listener attached later still receives
        // totals counted from the start.
        ProgressListener progressListener = this.responseBody.progressListener;
        if (progressListener == null) {
            return bytesRead2;
        }
        // Reports the running total, the body's content length and a done flag that is set only
        // when the read returned -1. For example, reads of 100 and 50 followed by -1 report 100,
        // then 150, then 150 with done true.
        progressListener.progress(this.bytesRead, this.responseBody.responseBody.contentLength(), bytesRead2 == -1);
        return bytesRead2;
    }
}
