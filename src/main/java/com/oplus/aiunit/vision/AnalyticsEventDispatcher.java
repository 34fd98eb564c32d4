/*
 * Holds an event time and an exception so a listener set can later deliver them to each analytics
 * listener, using mode to choose between two static AnalyticsCollector callbacks.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatcher implements ListenerSet.Event {
    public final int mode;
    public final AnalyticsListener.EventTime eventTime;
    public final Exception error;

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Mode 0 goes to AnalyticsCollector.K and every other mode value to AnalyticsCollector.D,
        // with the same event time and error passed either way.
        switch (this.mode) {
            case 0:
                AnalyticsCollector.K(this.eventTime, this.error, (AnalyticsListener) obj);
                return;
            default:
                AnalyticsCollector.D(this.eventTime, this.error, (AnalyticsListener) obj);
                return;
        }
    }

    public AnalyticsEventDispatcher(AnalyticsListener.EventTime eventTime, Exception exc, int i) {
        this.mode = i;
        this.eventTime = eventTime;
        this.error = exc;
    }
}
