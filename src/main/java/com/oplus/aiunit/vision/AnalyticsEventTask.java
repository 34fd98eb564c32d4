/*
 * Carries the fields of one analytics event (time, window index, position, buffered position) so
 * the event can be delivered to each listener in a ListenerSet. invoke casts the listener to
 * AnalyticsListener and passes the stored values, with that listener, to one of two static
 * AnalyticsCollector methods chosen by kind.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventTask implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Chooses the target in invoke: 0 calls AnalyticsCollector.b, and every other value, negatives
     * included, calls AnalyticsCollector.z.
     */
    public final int kind;
    public final long positionMs;
    public final long bufferedPositionMs;
    public final int windowIndex;

    public AnalyticsEventTask(AnalyticsListener.EventTime eventTime, int windowIndex, long positionMs, long bufferedPositionMs, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        this.bufferedPositionMs = bufferedPositionMs;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // A listener object that is not an AnalyticsListener fails the cast in either branch with
        // a ClassCastException.
        switch (this.kind) {
            case 0:
                AnalyticsCollector.b(this.eventTime, this.windowIndex, this.positionMs, this.bufferedPositionMs, (AnalyticsListener) obj);
                return;
            default:
                AnalyticsCollector.z(this.eventTime, this.windowIndex, this.positionMs, this.bufferedPositionMs, (AnalyticsListener) obj);
                return;
        }
    }
}
