// Stand-in for the player library fork's base track selection: only the format ordering the app's comparator uses.
package com.oplus.tbl.exoplayer2.trackselection;

import com.oplus.tbl.exoplayer2.Format;

public abstract class BaseTrackSelection {
    /** Orders the formats of a selection by decreasing bitrate. */
    public static int a(Format first, Format second) {
        return second.bitrate - first.bitrate;
    }
}
