// Stand-in for the player library fork's least-recently-used cache evictor: only its span ordering the app's comparator uses.
package com.oplus.tbl.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {
    /** Orders spans least recently touched first, ties by key and position. */
    public static int a(CacheSpan lhs, CacheSpan rhs) {
        int result = Long.compare(lhs.lastTouchTimestamp, rhs.lastTouchTimestamp);
        return result != 0 ? result : lhs.compareTo(rhs);
    }
}
