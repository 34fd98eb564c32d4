// Stand-in for the player library fork's analytics listener; Events are the flags of the events
// of one iteration.
package com.oplus.tbl.exoplayer2.analytics;

import com.oplus.tbl.exoplayer2.Player;
import com.oplus.tbl.exoplayer2.util.MutableFlags;

public interface AnalyticsListener {
    final class Events extends MutableFlags {
    }

    /** Called once an iteration of events of the player has been sent, with their flags. */
    default void onEvents(Player player, Events events) {
    }
}
