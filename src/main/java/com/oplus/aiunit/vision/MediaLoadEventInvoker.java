/*
 * Adapts a media load event for a ListenerSet: each listener is passed, with the captured event
 * time and load data, to one of two static AnalyticsCollector methods.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.source.MediaLoadData;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

public final class MediaLoadEventInvoker implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int eventType;
    public final MediaLoadData mediaLoadData;

    public MediaLoadEventInvoker(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override // com.oplus.tbl.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // eventType 0 selects AnalyticsCollector.e and any other value selects
        // AnalyticsCollector.J; the listener must be an AnalyticsListener or the cast throws.
        switch (this.eventType) {
            case 0:
                AnalyticsCollector.e(this.eventTime, this.mediaLoadData, (AnalyticsListener) obj);
                return;
            default:
                AnalyticsCollector.J(this.eventTime, this.mediaLoadData, (AnalyticsListener) obj);
                return;
        }
    }
}
