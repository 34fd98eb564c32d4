// Stand-in for the player library fork's default track selector: only the value orderings the app's comparator uses.
package com.oplus.tbl.exoplayer2.trackselection;

import com.oplus.tbl.exoplayer2.Format;

public class DefaultTrackSelector extends TrackSelector {
    /** Orders format values ascending, an unset value (Format.NO_VALUE) before any set one. */
    public static int a(Integer first, Integer second) {
        if (first == Format.NO_VALUE) {
            return second == Format.NO_VALUE ? 0 : -1;
        }
        return second == Format.NO_VALUE ? 1 : first - second;
    }

    /** The ordering that keeps values as they are: every pair compares equal. */
    public static int b(Integer first, Integer second) {
        return 0;
    }
}
