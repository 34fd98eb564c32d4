// Stand-in for the player library fork's frame release helper: it tracks the refresh rate of the default display.
package com.oplus.tbl.exoplayer2.video;

import android.view.Display;

import androidx.annotation.Nullable;

public final class VideoFrameReleaseHelper {
    public static final class DisplayHelper {
        public interface Listener {
            void onDefaultDisplayChanged(@Nullable Display defaultDisplay);
        }

        private DisplayHelper() {
        }
    }

    /** Time between two vsyncs of the default display; -1 while unknown. */
    private long vsyncDurationNs = -1;

    public long getVsyncDurationNs() {
        return vsyncDurationNs;
    }

    /** Takes the refresh rate of the new default display. */
    public static void a(VideoFrameReleaseHelper helper, @Nullable Display defaultDisplay) {
        if (defaultDisplay != null && defaultDisplay.getRefreshRate() > 0) {
            helper.vsyncDurationNs = (long) (1_000_000_000L / defaultDisplay.getRefreshRate());
        } else {
            helper.vsyncDurationNs = -1;
        }
    }
}
