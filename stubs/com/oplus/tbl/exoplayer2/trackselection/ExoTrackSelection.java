// Stand-in for the player library fork's track selection: which of a group's tracks plays.
package com.oplus.tbl.exoplayer2.trackselection;

import androidx.media3.common.TrackGroup;

public interface ExoTrackSelection {
    /** A group and the indices of its tracks that a selection may choose from. */
    final class Definition {
        public final TrackGroup group;
        public final int[] tracks;

        public Definition(TrackGroup group, int... tracks) {
            this.group = group;
            this.tracks = tracks;
        }
    }

    TrackGroup getTrackGroup();

    /** The index in the group of the track now selected. */
    int getSelectedIndexInTrackGroup();
}
