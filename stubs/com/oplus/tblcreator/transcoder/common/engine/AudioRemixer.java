// Stand-in for the media creator SDK's audio remixer: maps PCM from one channel count to another.
package com.oplus.tblcreator.transcoder.common.engine;

import java.nio.ShortBuffer;

public interface AudioRemixer {
    void remix(ShortBuffer in, ShortBuffer out);

    /** Copies samples as they are. */
    AudioRemixer PASSTHROUGH = (in, out) -> out.put(in);

    /** Mono to stereo: each sample twice. */
    AudioRemixer UPMIX = (in, out) -> {
        while (in.hasRemaining() && out.remaining() >= 2) {
            short s = in.get();
            out.put(s);
            out.put(s);
        }
    };

    /** Stereo to mono: the mean of each pair. */
    AudioRemixer DOWNMIX = (in, out) -> {
        while (in.remaining() >= 2 && out.hasRemaining()) {
            out.put((short) ((in.get() + in.get()) / 2));
        }
    };
}
