// Stand-in for the player library fork's TrackSelector: only its invalidation listener, which the
// app's code implements (no track selection runs on this host; media3 is the served player).
package com.oplus.tbl.exoplayer2.trackselection;

public abstract class TrackSelector {
    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }
}
