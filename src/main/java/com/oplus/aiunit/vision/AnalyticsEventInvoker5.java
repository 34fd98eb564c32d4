/*
 * Carries one analytics event's time and two untyped arguments, and on invoke passes them,
 * together with the given listener, to a static AnalyticsCollector method picked by eventType.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.decoder.DecoderReuseEvaluation;
import com.oplus.tbl.exoplayer2.source.TrackGroupArray;
import com.oplus.tbl.exoplayer2.trackselection.TrackSelectionArray;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

/**
 * Invoker of AnalyticsCollector, used to switch the invoked staticMethod by the "eventType".
 */
public final class AnalyticsEventInvoker5 implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final Object payload;
    public final Object extra;

    /**
     * eventType comes last in the argument list although it is the first field; payload and extra
     * are only cast when invoke runs.
     */
    public AnalyticsEventInvoker5(AnalyticsListener.EventTime eventTime, Object payload, Object extra, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void invoke(Object listener) {
        // eventType 0 goes to R and 1 goes to S, both with a Format and a DecoderReuseEvaluation;
        // every other value goes to F with a TrackGroupArray and a TrackSelectionArray, so
        // arguments of the wrong type throw ClassCastException here.
        switch (eventType) {
            case 0:
                AnalyticsCollector.R(eventTime, (Format) payload, (DecoderReuseEvaluation) extra, (AnalyticsListener) listener);
                return;
            case 1:
                AnalyticsCollector.S(eventTime, (Format) payload, (DecoderReuseEvaluation) extra, (AnalyticsListener) listener);
                return;
            default:
                AnalyticsCollector.F(eventTime, (TrackGroupArray) payload, (TrackSelectionArray) extra, (AnalyticsListener) listener);
                return;
        }
    }
}
