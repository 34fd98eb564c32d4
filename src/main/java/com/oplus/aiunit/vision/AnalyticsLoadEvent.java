/*
 * Packages one media load callback so it can be replayed against listeners. The constructor
 * captures the event time, load info, media load data and a kind selector. invoke then forwards
 * the three captured values, plus the listener it is given, to one of three static
 * AnalyticsCollector methods chosen by kind. The fields are final, so every listener gets the same
 * snapshot.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.source.LoadEventInfo;
import com.oplus.tbl.exoplayer2.source.MediaLoadData;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class AnalyticsLoadEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaData;
    /**
     * Selects the target in invoke: 0 goes to U, 1 goes to i, and any other value, negatives
     * included, goes to a.
     */
    public final int kind;

    public AnalyticsLoadEvent(
            AnalyticsListener.EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData,
            int kind
    ) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.loadInfo = loadEventInfo;
        this.mediaData = mediaLoadData;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Every branch casts the argument to AnalyticsListener, so any other object throws
        // ClassCastException before a collector method runs.
        switch (this.kind) {
            case 0:
                AnalyticsCollector.U(
                        this.eventTime,
                        this.loadInfo,
                        this.mediaData,
                        (AnalyticsListener) obj
                );
                return;
            case 1:
                AnalyticsCollector.i(
                        this.eventTime,
                        this.loadInfo,
                        this.mediaData,
                        (AnalyticsListener) obj
                );
                return;
            default:
                AnalyticsCollector.a(
                        this.eventTime,
                        this.loadInfo,
                        this.mediaData,
                        (AnalyticsListener) obj
                );
                return;
        }
    }
}
