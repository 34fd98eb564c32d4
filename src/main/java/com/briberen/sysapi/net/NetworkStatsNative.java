/*
 * Wraps a platform NetworkStats and its entries so callers can read totals, sizes and per-entry
 * byte counts through plain methods.
 */
package com.briberen.sysapi.net;

import android.net.NetworkStats;

import com.oplus.aiunit.vision.AccessMarker;

public class NetworkStatsNative {

    public final NetworkStats stats;

    public NetworkStatsNative(NetworkStats stats) {
        this.stats = stats;
    }

    public long getTotalBytes() {
        return stats.getTotalBytes();
    }

    public EntryNative getValues(int entryType, EntryNative entryNative) {
        // The given wrapper's entry is handed to the platform as the entry to reuse, or null so
        // the platform supplies one; any non-null result is wrapped in a new EntryNative.
        NetworkStats.Entry entry = stats.getValues(entryType, entryNative == null ? null : entryNative.entry);
        return entry == null ? null : new EntryNative(entry, null);
    }

    public int size() {
        return stats.size();
    }


    public static class EntryNative {

        public final NetworkStats.Entry entry;

        public EntryNative(NetworkStats.Entry entry, AccessMarker tag) {
            this.entry = entry;
        }

        public long getRxBytes() {
            return entry.rxBytes;
        }

        public long getTxBytes() {
            return entry.txBytes;
        }
    }
}
