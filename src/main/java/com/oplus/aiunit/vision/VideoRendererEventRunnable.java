/*
 * Wraps a video renderer event dispatcher and a set of decoder counters in a Runnable. When run,
 * it calls one of two static EventDispatcher methods with both values, chosen by kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;
import com.oplus.tbl.exoplayer2.video.VideoRendererEventListener;

public final class VideoRendererEventRunnable implements Runnable {
    public final int kind;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public VideoRendererEventRunnable(VideoRendererEventListener.EventDispatcher dispatcher, DecoderCounters decoderCounters, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.counters = decoderCounters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 picks the first method; every other kind, not only 1, goes to the second.
        switch (this.kind) {
            case 0:
                VideoRendererEventListener.EventDispatcher.c(this.dispatcher, this.counters);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.h(this.dispatcher, this.counters);
                return;
        }
    }
}
