// Stand-in for the player library fork's video decoder output buffer: released back to the decoder that owns it.
package com.oplus.tbl.exoplayer2.video;

import com.oplus.tbl.exoplayer2.decoder.OutputBuffer;

public class VideoDecoderOutputBuffer extends OutputBuffer {
    private final Owner<VideoDecoderOutputBuffer> owner;

    public VideoDecoderOutputBuffer(Owner<VideoDecoderOutputBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
