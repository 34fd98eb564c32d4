// Stand-in for the player library fork's subtitle decoder base: no decoding here, only its pool of output buffers.
package com.oplus.tbl.exoplayer2.text;

import java.util.ArrayDeque;

public abstract class SimpleSubtitleDecoder {
    private final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers = new ArrayDeque<>();

    /** A released buffer goes back to the pool for the next cue. */
    public void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        synchronized (availableOutputBuffers) {
            availableOutputBuffers.addLast(outputBuffer);
        }
    }
}
