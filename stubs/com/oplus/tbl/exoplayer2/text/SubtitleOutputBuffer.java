// Stand-in for the player library fork's subtitle output buffer: released back to the decoder that owns it.
package com.oplus.tbl.exoplayer2.text;

import com.oplus.tbl.exoplayer2.decoder.OutputBuffer;

public class SubtitleOutputBuffer extends OutputBuffer {
    private final Owner<SubtitleOutputBuffer> owner;

    public SubtitleOutputBuffer(Owner<SubtitleOutputBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
