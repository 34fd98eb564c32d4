/*
 * Passes each write through to the wrapped Okio sink and keeps a running count of bytes written.
 * When the request body has a progress listener, each new total is posted to the main thread. The
 * body's total length is read on the first write and kept, and the listener is told completion
 * when the count equals that total.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {
    private long bytesWritten = 0;
    private final RequestBodyImpl body;
    private long totalBytes = 0;

    public ProgressSink(RequestBodyImpl requestBodyImpl, Sink sink) {
        super(sink);
        this.body = requestBodyImpl;
    }

    @Override // okio.Sink
    public void write(@NonNull Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // Zero means "not read yet", so for a body that reports zero length the total is fetched
        // again on every write.
        if (this.totalBytes == 0) {
            this.totalBytes = this.body.contentLength();
        }
        // written is a final local so that each posted runnable reports the count as of its own
        // write. For example, writes of 4096 and then 1000 bytes against a 5096-byte total post
        // (4096, 5096, false) and then (5096, 5096, true).
        final long written = this.bytesWritten + byteCount;
        this.bytesWritten = written;
        if (this.body.progressListener != null) {
            MainSwitchHandler.getInstance().post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ProgressListener listener = ProgressSink.this.body.progressListener;
                    long total = ProgressSink.this.totalBytes;
                    listener.progress(written, total, written == total);
                }
            });
        }
    }
}
