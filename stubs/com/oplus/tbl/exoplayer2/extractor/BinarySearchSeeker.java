// Stand-in for the player library fork's binary search seeker: only the converter from seek time to search target.
package com.oplus.tbl.exoplayer2.extractor;

public abstract class BinarySearchSeeker {
    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }
}
