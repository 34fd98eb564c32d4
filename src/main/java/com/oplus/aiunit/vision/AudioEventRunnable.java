/*
 * Runnable that, when it runs, hands one DecoderCounters object to a static EventDispatcher method
 * chosen by kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener.EventDispatcher;
import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;

/**
 * 分发音频解码计数事件
 */

public final class AudioEventRunnable implements Runnable
{

    public final DecoderCounters counters;

    public final EventDispatcher dispatcher;
    public final int kind;

    public AudioEventRunnable(final EventDispatcher eventDispatcher, final DecoderCounters decoderCounters, final int kind) {
        this.kind = kind;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override
    public final void run() {
        // Kind 0 calls EventDispatcher.f, and every other kind, including negatives, calls
        // EventDispatcher.g; both receive the stored dispatcher and counters.
        switch (this.kind) {
            case 0:
                EventDispatcher.f(this.dispatcher, this.counters);
                break;
            default:
                EventDispatcher.g(this.dispatcher, this.counters);
                break;
        }
    }
}
