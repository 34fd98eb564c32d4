/*
 * Adapts one analytics callback to ListenerSet.Event so that a listener set can replay it on each
 * registered listener. The captured event time and flag are passed to one of four static
 * AnalyticsCollector methods, picked by eventKind.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker7 implements ListenerSet.Event {

    /**
     * Selects the dispatch target: 0, 1 and 2 each map to their own method, and any other value
     * falls to the default branch.
     */
    public final int eventKind;
    public final AnalyticsListener.EventTime eventTime;
    public final boolean flag;

    public AnalyticsEventInvoker7(AnalyticsListener.EventTime eventTime, boolean flag, int eventKind) {
        this.eventKind = eventKind;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The argument is cast to AnalyticsListener, so invoking this with any other listener type
        // throws ClassCastException.
        switch (this.eventKind) {
            case 0:
                AnalyticsCollector.M(this.eventTime, this.flag, (AnalyticsListener) obj);
                return;
            case 1:
                AnalyticsCollector.t(this.eventTime, this.flag, (AnalyticsListener) obj);
                return;
            case 2:
                AnalyticsCollector.p(this.eventTime, this.flag, (AnalyticsListener) obj);
                return;
            default:
                AnalyticsCollector.u(this.eventTime, this.flag, (AnalyticsListener) obj);
                return;
        }
    }
}
