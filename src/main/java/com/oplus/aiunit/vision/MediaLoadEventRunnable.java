/*
 * Runnable that replays one media load event by passing the dispatcher, listener, load info and
 * load data to one of three static EventDispatcher methods, chosen by kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.source.LoadEventInfo;
import com.oplus.tbl.exoplayer2.source.MediaLoadData;
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener;
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener.EventDispatcher;

/**
 * 分发媒体加载事件
 */

public final class MediaLoadEventRunnable implements Runnable
{

    public final EventDispatcher dispatcher;

    public final MediaSourceEventListener listener;

    public final LoadEventInfo loadInfo;

    public final MediaLoadData mediaData;
    public final int kind;

    public MediaLoadEventRunnable(final EventDispatcher eventDispatcher, final MediaSourceEventListener mediaSourceEventListener, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData, final int kind) {
        this.kind = kind;
        this.dispatcher = eventDispatcher;
        this.listener = mediaSourceEventListener;
        this.loadInfo = loadEventInfo;
        this.mediaData = mediaLoadData;
    }

    @Override
    public final void run() {
        // Kind 0 calls b, kind 1 calls c, and any other value calls e. All three receive the same
        // four stored objects in the same order.
        switch (this.kind) {
            case 0:
                EventDispatcher.b(this.dispatcher, this.listener, this.loadInfo, this.mediaData);
                break;
            case 1:
                EventDispatcher.c(this.dispatcher, this.listener, this.loadInfo, this.mediaData);
                break;
            default:
                EventDispatcher.e(this.dispatcher, this.listener, this.loadInfo, this.mediaData);
                break;
        }
    }
}
