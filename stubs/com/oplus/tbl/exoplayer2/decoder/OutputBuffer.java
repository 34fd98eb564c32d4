// Stand-in for the player library fork's decoder output buffer: a buffer that its owner (the decoder) takes back on release.
package com.oplus.tbl.exoplayer2.decoder;

public abstract class OutputBuffer {
    /** Takes released buffers back. */
    public interface Owner<S extends OutputBuffer> {
        void releaseOutputBuffer(S outputBuffer);
    }

    public long timeUs;

    /** Hands the buffer back to its owner. */
    public abstract void release();
}
