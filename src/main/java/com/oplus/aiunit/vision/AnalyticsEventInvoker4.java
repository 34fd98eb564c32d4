/*
 * Carries one analytics event as a ListenerSet.Event: the event time, an untyped payload and an
 * integer mode, all fixed at construction, so the same object can be invoked once for each
 * registered listener. On invoke, mode picks which static AnalyticsCollector method gets the event
 * time, the payload cast to that case's type, and the listener cast to AnalyticsListener.
 */
package com.oplus.aiunit.vision;

import android.view.Surface;

import com.oplus.tbl.exoplayer2.BufferingStuckResult;
import com.oplus.tbl.exoplayer2.ExoPlaybackException;
import com.oplus.tbl.exoplayer2.PlaybackParameters;
import com.oplus.tbl.exoplayer2.SeekResult;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.audio.AudioAttributes;
import com.oplus.tbl.exoplayer2.metadata.Metadata;
import com.oplus.tbl.exoplayer2.util.ListenerSet;
import com.oplus.tbl.exoplayer2.video.VideoStuckResult;

import java.util.List;

public final class AnalyticsEventInvoker4 implements ListenerSet.Event {

    /**
     * Selects the branch in invoke. Values 0 through 7 each map to one payload type, and any other
     * value, negative ones included, falls to the AudioAttributes branch.
     */
    public final int mode;

    public final AnalyticsListener.EventTime eventTime;

    /**
     * Must match the type that mode expects, because invoke casts it without a check. For example,
     * mode 5 with anything but a SeekResult or null throws ClassCastException when invoke runs,
     * not at construction.
     */
    public final Object payload;

    public AnalyticsEventInvoker4(AnalyticsListener.EventTime eventTime, Object payload, int mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.payload = payload;
    }

    @Override
    public void invoke(Object listener) {
        // Each case returns right after its single call, so exactly one collector method runs per
        // listener.
        switch (mode) {
            case 0:
                AnalyticsCollector.r(eventTime, (BufferingStuckResult) payload, (AnalyticsListener) listener);
                return;
            case 1:
                AnalyticsCollector.g(eventTime, (Surface) payload, (AnalyticsListener) listener);
                return;
            case 2:
                AnalyticsCollector.q(eventTime, (PlaybackParameters) payload, (AnalyticsListener) listener);
                return;
            case 3:
                AnalyticsCollector.Q(eventTime, (ExoPlaybackException) payload, (AnalyticsListener) listener);
                return;
            case 4:
                AnalyticsCollector.A(eventTime, (List) payload, (AnalyticsListener) listener);
                return;
            case 5:
                AnalyticsCollector.Z(eventTime, (SeekResult) payload, (AnalyticsListener) listener);
                return;
            case 6:
                AnalyticsCollector.j(eventTime, (VideoStuckResult) payload, (AnalyticsListener) listener);
                return;
            case 7:
                AnalyticsCollector.O(eventTime, (Metadata) payload, (AnalyticsListener) listener);
                return;
            default:
                AnalyticsCollector.k(eventTime, (AudioAttributes) payload, (AnalyticsListener) listener);
                return;
        }
    }

}
