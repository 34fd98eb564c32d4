// Stand-in for the player library fork's sample timestamp adjuster: hands on to media3's.
package com.oplus.tbl.exoplayer2.util;

public final class TimestampAdjuster {
    public final androidx.media3.common.util.TimestampAdjuster adjuster;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        adjuster = new androidx.media3.common.util.TimestampAdjuster(firstSampleTimestampUs);
    }
}
