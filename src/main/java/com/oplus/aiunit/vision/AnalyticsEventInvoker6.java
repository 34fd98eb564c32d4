/*
 * Forwards an analytics event that carries an event time and a string to a listener, and lets one
 * class serve two call sites picked by mode. invoke passes the stored values and the listener it
 * is handed to AnalyticsCollector.y when mode is 0, and to AnalyticsCollector.g0 for any other
 * mode.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector;
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener;
import com.oplus.tbl.exoplayer2.util.ListenerSet;

/**
 * 向AnalyticsListener分发带字符串参数的事件
 *
 */
public final class AnalyticsEventInvoker6 implements ListenerSet.Event {

    public final int mode;
    public final AnalyticsListener.EventTime eventTime;
    public final String eventName;

    public AnalyticsEventInvoker6(final AnalyticsListener.EventTime eventTime, final String event, final int mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.eventName = event;
    }

    @Override
    public void invoke(Object object) {
        // Both branches cast the argument to AnalyticsListener, so an object of another type
        // throws ClassCastException.
        switch (mode) {
            case 0:
                AnalyticsCollector.y(eventTime, eventName, (AnalyticsListener) object);
                break;
            default:
                AnalyticsCollector.g0(eventTime, eventName, (AnalyticsListener) object);
                break;
        }
    }
}
