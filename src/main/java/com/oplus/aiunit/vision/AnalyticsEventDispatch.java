/*
 * Wraps an analytics event time and a set of decoder counters in a ListenerSet event, so one class
 * can carry several listener callbacks. When the set invokes the event on a listener, the kind
 * value picks which static AnalyticsCollector method receives the stored time, the counters and
 * that listener.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatch implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final DecoderCounters counters;

    public AnalyticsEventDispatch(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.counters = decoderCounters;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kinds 0, 1 and 2 each have their own target method. Any other value, including a
        // negative one, falls through to the default call.
        switch (this.kind) {
            case 0:
                AnalyticsCollector.m(this.eventTime, this.counters, (AnalyticsListener) obj);
                return;
            case 1:
                AnalyticsCollector.B(this.eventTime, this.counters, (AnalyticsListener) obj);
                return;
            case 2:
                AnalyticsCollector.f(this.eventTime, this.counters, (AnalyticsListener) obj);
                return;
            default:
                AnalyticsCollector.o(this.eventTime, this.counters, (AnalyticsListener) obj);
                return;
        }
    }
}
