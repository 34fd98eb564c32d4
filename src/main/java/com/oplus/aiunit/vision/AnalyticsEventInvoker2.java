/*
 * Carries one analytics event's time, window index and playback position into a listener-set
 * callback, then passes each listener to one of two static AnalyticsCollector methods. The
 * constructor picks the method: (eventTime, int, long) sets mode 0 and (eventTime, long, int) sets
 * mode 1, so callers choose the target by argument order alone.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
    public final int mode;
    public final AnalyticsListener.EventTime eventTime;
    public final long positionMs;
    public final int windowIndex;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, int windowIndex, long positionMs) {
        this.mode = 0;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Any mode other than 0 takes the second path. obj must be an AnalyticsListener or the
        // cast throws.
        switch (this.mode) {
            case 0:
                AnalyticsCollector.P(this.eventTime, this.windowIndex, this.positionMs, (AnalyticsListener) obj);
                break;
            default:
                AnalyticsCollector.h(this.eventTime, this.positionMs, this.windowIndex, (AnalyticsListener) obj);
                break;
        }
    }

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, long positionMs, int windowIndex) {
        this.mode = 1;
        this.eventTime = eventTime;
        this.positionMs = positionMs;
        this.windowIndex = windowIndex;
    }
}
