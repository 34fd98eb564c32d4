// Stand-in for the cloud SDK's slice rule entry (read from JSON): files below maxThreshold are cut
// into slices of sliceSize; rules sort by threshold.
package com.heytap.cloudkit.libcommon.bean.io;

import androidx.annotation.Keep;

@Keep
public class LargeFileRules implements Comparable<LargeFileRules> {
    private long maxThreshold;
    private long sliceSize;

    public long getMaxThreshold() {
        return maxThreshold;
    }

    public long getSliceSize() {
        return sliceSize;
    }

    @Override
    public int compareTo(LargeFileRules other) {
        return Long.compare(maxThreshold, other.maxThreshold);
    }

    @Override
    public String toString() {
        return "LargeFileRules{maxThreshold=" + maxThreshold + ", sliceSize=" + sliceSize + '}';
    }
}
