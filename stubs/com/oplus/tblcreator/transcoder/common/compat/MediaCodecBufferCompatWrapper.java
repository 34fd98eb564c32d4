// Stand-in for the media creator SDK's codec buffer accessor: hands on to MediaCodec's buffer getters.
package com.oplus.tblcreator.transcoder.common.compat;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class MediaCodecBufferCompatWrapper {
    private final MediaCodec codec;

    public MediaCodecBufferCompatWrapper(MediaCodec codec) {
        this.codec = codec;
    }

    public ByteBuffer getInputBuffer(int index) { return codec.getInputBuffer(index); }

    public ByteBuffer getOutputBuffer(int index) { return codec.getOutputBuffer(index); }
}
