/*
 * An event for a listener set that forwards to one of eight static AnalyticsCollector methods,
 * chosen by actionId. Each call receives the stored eventTime and the listener, cast to
 * AnalyticsListener.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker3 implements ListenerSet.Event {
    public final int actionId;
    public final AnalyticsListener.EventTime eventTime;

    /**
     * One EventTime is shared by every listener that this event is invoked on.
     */
    public AnalyticsEventInvoker3(AnalyticsListener.EventTime eventTime, int actionId) {
        this.actionId = actionId;
        this.eventTime = eventTime;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        // actionId is final, so an instance always takes the same branch. Any value outside 0 to
        // 6, negatives included, goes to the default call. A listener that is not an
        // AnalyticsListener throws ClassCastException at the cast.
        switch (this.actionId) {
            case 0:
                AnalyticsCollector.c(this.eventTime, (AnalyticsListener) listener);
                break;
            case 1:
                AnalyticsCollector.N(this.eventTime, (AnalyticsListener) listener);
                break;
            case 2:
                AnalyticsCollector.d0(this.eventTime, (AnalyticsListener) listener);
                break;
            case 3:
                AnalyticsCollector.v(this.eventTime, (AnalyticsListener) listener);
                break;
            case 4:
                AnalyticsCollector.Y(this.eventTime, (AnalyticsListener) listener);
                break;
            case 5:
                AnalyticsCollector.G(this.eventTime, (AnalyticsListener) listener);
                break;
            case 6:
                AnalyticsCollector.V(this.eventTime, (AnalyticsListener) listener);
                break;
            default:
                AnalyticsCollector.I(this.eventTime, (AnalyticsListener) listener);
                break;
        }
    }
}
