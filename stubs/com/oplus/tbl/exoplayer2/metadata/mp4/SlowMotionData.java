// Stand-in for the player library fork's slow-motion metadata: only the segment ordering the app's comparator uses.
package com.oplus.tbl.exoplayer2.metadata.mp4;

public final class SlowMotionData {
    /** One slowed-down stretch of the video: [startTimeMs, endTimeMs) played at 1/speedDivisor speed. */
    public static final class Segment {
        public final long startTimeMs;
        public final long endTimeMs;
        public final int speedDivisor;

        public Segment(long startTimeMs, long endTimeMs, int speedDivisor) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            this.speedDivisor = speedDivisor;
        }

        /** Orders segments by start time, then end time, then speed divisor. */
        public static int c(Segment first, Segment second) {
            int result = Long.compare(first.startTimeMs, second.startTimeMs);
            if (result == 0) {
                result = Long.compare(first.endTimeMs, second.endTimeMs);
            }
            return result != 0 ? result : Integer.compare(first.speedDivisor, second.speedDivisor);
        }
    }
}
