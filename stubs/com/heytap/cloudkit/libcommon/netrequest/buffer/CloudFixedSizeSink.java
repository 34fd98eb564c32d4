// Stand-in for the cloud SDK's sink that keeps at most a fixed number of bytes (for signing the
// start of a body).
package com.heytap.cloudkit.libcommon.netrequest.buffer;

import java.io.IOException;

public class CloudFixedSizeSink implements okio.Sink {
    private final okio.Buffer buffer = new okio.Buffer();
    private final long maxSize;

    public CloudFixedSizeSink(long maxSize) {
        this.maxSize = maxSize;
    }

    public okio.Buffer getBuffer() {
        return buffer;
    }

    @Override
    public void write(okio.Buffer source, long byteCount) throws IOException {
        long room = Math.max(0, maxSize - buffer.size());
        long take = Math.min(room, byteCount);
        if (take > 0) {
            source.read(buffer, take);
        }
        source.skip(byteCount - take);
    }

    @Override
    public void flush() {
    }

    @Override
    public okio.Timeout timeout() {
        return okio.Timeout.NONE;
    }

    @Override
    public void close() {
    }
}
