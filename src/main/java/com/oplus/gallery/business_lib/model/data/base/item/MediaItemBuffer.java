package com.oplus.gallery.business_lib.model.data.base.item;

import java.util.ArrayList;
import java.util.List;

/**
 * One window of an album's items, kept with the data version it was read under. An album widens a
 * small read to the window (getParameters), saves what that query returned and serves the reads
 * that fall inside it until its data version changes.
 */
public class MediaItemBuffer {
    /** Reads are widened to this many items; larger reads are not buffered. */
    public static final int BUFFER_SIZE = 64;

    private long mDataVersion = -1;
    private int mStart = 0;
    private List<MediaItem> mItems = null;

    /** Only reads of 1 to BUFFER_SIZE items are buffered. */
    public boolean isSupport(int count) {
        return (count > 0) && (count <= BUFFER_SIZE);
    }

    /**
     * The window to query for a read of count items at start: {start, count} of BUFFER_SIZE items
     * that keeps the read in its middle, never starting before 0.
     */
    public int[] getParameters(int start, int count) {
        int windowStart = Math.max(0, start - (BUFFER_SIZE - count) / 2);
        return new int[]{windowStart, BUFFER_SIZE};
    }

    /** Keeps the items that a query from start returned under the given data version. */
    public synchronized void saveMediaItem(long dataVersion, int start, List<MediaItem> items) {
        mDataVersion = dataVersion;
        mStart = start;
        mItems = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
    }

    /** Whether the saved window was read under this data version and holds the whole read. */
    public synchronized boolean isBufferValid(long dataVersion, int start, int count) {
        return (mItems != null) && (dataVersion == mDataVersion)
                && (start >= mStart) && (start + count <= mStart + mItems.size());
    }

    /** The saved items of the read, as far as the window holds them. */
    public synchronized List<MediaItem> getMediaItem(int start, int count) {
        List<MediaItem> result = new ArrayList<>();
        if (mItems == null) {
            return result;
        }
        int from = Math.max(0, start - mStart);
        int to = Math.min(mItems.size(), start - mStart + count);
        if (from < to) {
            result.addAll(mItems.subList(from, to));
        }
        return result;
    }
}
