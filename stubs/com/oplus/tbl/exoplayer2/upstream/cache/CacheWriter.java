// Stand-in for the player library fork's cache writer: only the progress listener it reports to.
package com.oplus.tbl.exoplayer2.upstream.cache;

public final class CacheWriter {
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    private CacheWriter() {
    }
}
