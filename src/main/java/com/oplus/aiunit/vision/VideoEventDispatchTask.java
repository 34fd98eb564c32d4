/*
 * Runnable that replays one video renderer event on an EventDispatcher. The constructor overload
 * chosen sets kind, and run forwards the stored int and long to EventDispatcher.b for kind 0 or to
 * e for kind 1.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.video.VideoRendererEventListener;

public final class VideoEventDispatchTask implements Runnable {
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final int count;
    public final long timeUs;
    public final int kind;

    /**
     * The two constructors differ only in argument order, (int, long) or (long, int): (d, 3,
     * 1000L) gives kind 0, (d, 1000L, 3) gives kind 1, and passing two int arguments is ambiguous
     * and does not compile.
     */
    public VideoEventDispatchTask(VideoRendererEventListener.EventDispatcher eventDispatcher, int count, long timeUs) {
        this.kind = 0;
        this.dispatcher = eventDispatcher;
        this.count = count;
        this.timeUs = timeUs;
    }

    public VideoEventDispatchTask(VideoRendererEventListener.EventDispatcher eventDispatcher, long timeUs, int count) {
        this.kind = 1;
        this.dispatcher = eventDispatcher;
        this.timeUs = timeUs;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                VideoRendererEventListener.EventDispatcher.b(this.dispatcher, this.count, this.timeUs);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.e(this.dispatcher, this.timeUs, this.count);
                return;
        }
    }
}
