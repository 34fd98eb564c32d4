// Stand-in for the player library fork's SmoothStreaming source. No SmoothStreaming is played on this host, so
// its posted manifest refresh has no manifest to load.
package com.oplus.tbl.exoplayer2.source.smoothstreaming;

public class SsMediaSource {
    /** The posted manifest refresh step. */
    public static void a(SsMediaSource source) {
    }
}
