// Stand-in for the player library's media format, with the audio fields its callers read
// (media3's Format is final and has no first-sample offset, so it can't be handed on to).
package com.oplus.tbl.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final int sampleRate;
    public final int channelCount;
    public final long firstSampleOffsetUs;
    /** The average bitrate in bits per second, or NO_VALUE when unknown. */
    public int bitrate = NO_VALUE;

    public Format(int sampleRate, int channelCount, long firstSampleOffsetUs) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.firstSampleOffsetUs = firstSampleOffsetUs;
    }
}
