// Stand-in for the player library fork's AV1 decoder: no native decoding here, only its pool of output buffers.
package com.oplus.tbl.exoplayer2.ext.av1;

import com.oplus.tbl.exoplayer2.video.VideoDecoderOutputBuffer;

import java.util.ArrayDeque;

public class Gav1Decoder {
    private final ArrayDeque<VideoDecoderOutputBuffer> availableOutputBuffers = new ArrayDeque<>();

    /** A released buffer goes back to the pool for the next frame. */
    public void releaseOutputBuffer(VideoDecoderOutputBuffer outputBuffer) {
        synchronized (availableOutputBuffers) {
            availableOutputBuffers.addLast(outputBuffer);
        }
    }
}
