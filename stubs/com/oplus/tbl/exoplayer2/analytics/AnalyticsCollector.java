// Stand-in for the player library fork's collector that hands player events to analytics listeners.
package com.oplus.tbl.exoplayer2.analytics;

import com.oplus.tbl.exoplayer2.Player;

public class AnalyticsCollector {
    /** The collector's first iteration-finished event, before a player is set: nothing to report. */
    public static void a0(AnalyticsListener listener, AnalyticsListener.Events events) {
    }

    /** The collector's iteration-finished event once a player is set: the listener gets the player with the events. */
    public static void T(AnalyticsCollector collector, Player player, AnalyticsListener listener,
            AnalyticsListener.Events events) {
        listener.onEvents(player, events);
    }
}
