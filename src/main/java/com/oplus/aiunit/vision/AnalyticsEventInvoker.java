/*
 * Packages an event time, a playing flag and a state value as a ListenerSet event, so the listener
 * set can pass each listener to invoke. Mode 0 forwards the stored values and the listener to
 * AnalyticsCollector.l, and any other mode forwards them to AnalyticsCollector.f0.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final int mode;

    public final AnalyticsListener.EventTime eventTime;
    public final boolean playing;
    public final int state;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, boolean playing, int state,
            int mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.playing = playing;
        this.state = state;
    }

    @Override
    public final void invoke(Object listener) {
        switch (mode) {
            case 0:
                AnalyticsCollector.l(this.eventTime, this.playing, this.state, (AnalyticsListener) listener);
                return;
            default:
                AnalyticsCollector.f0(this.eventTime, this.playing, this.state, (AnalyticsListener) listener);
                return;
        }
    }
}
