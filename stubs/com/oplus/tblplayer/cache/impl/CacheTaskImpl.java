// Stand-in for the player SDK's media cache task: it keeps how much of the request the cache writer has stored.
package com.oplus.tblplayer.cache.impl;

public class CacheTaskImpl {
    private volatile long requestLength = -1;
    private volatile long bytesCached;

    public long getRequestLength() {
        return requestLength;
    }

    public long getBytesCached() {
        return bytesCached;
    }

    /** The cache writer's progress report for this task; a request length of -1 means unknown. */
    public static void progress(CacheTaskImpl task, long requestLength, long bytesCached, long newBytesCached) {
        task.requestLength = requestLength;
        task.bytesCached = bytesCached;
    }
}
