// Stand-in for the player library fork's FLAC stream info: the sample rate and length a seek maps times onto.
package com.oplus.tbl.exoplayer2.extractor;

public final class FlacStreamMetadata {
    public final int sampleRate;
    /** 0 when the stream does not say. */
    public final long totalSamples;

    public FlacStreamMetadata(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }

    /** The sample at timeUs, kept inside the stream when its length is known. */
    public long getSampleNumber(long timeUs) {
        long sampleNumber = timeUs * sampleRate / 1_000_000L;
        if (sampleNumber < 0) {
            return 0;
        }
        return totalSamples > 0 ? Math.min(sampleNumber, totalSamples - 1) : sampleNumber;
    }
}
