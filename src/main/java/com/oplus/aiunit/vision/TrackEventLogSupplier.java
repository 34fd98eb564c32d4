/*
 * Supplies a log line naming the event id and tag, with a prefix chosen by kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.util.Supplier;

/**
 * 生成事件开始/结束的日志内容
 */
public final class TrackEventLogSupplier implements Supplier
{

    public final String eventId;
    public final String eventTag;
    public final int kind;

    public TrackEventLogSupplier(final String eventId, final String eventTag, final int kind) {
        this.kind = kind;
        this.eventId = eventId;
        this.eventTag = eventTag;
    }

    @Override
    public final Object get() {
        // Kind 0 gives onEventEnd, kind 1 gives onEventStart, and any other kind gives
        // onKVEventEnd. For example, kind 1 with id "e1" and tag "t" yields "onEventStart
        // eventID:e1,eventTag:t".
        switch (this.kind) {
            case 0:
                return "onEventEnd eventID:" + this.eventId + ",eventTag:" + this.eventTag;
            case 1:
                return "onEventStart eventID:" + this.eventId + ",eventTag:" + this.eventTag;
            default:
                return "onKVEventEnd eventID:" + this.eventId + ",eventTag:" + this.eventTag;
        }
    }
}
