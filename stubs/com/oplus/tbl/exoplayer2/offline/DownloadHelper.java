// Stand-in for the player library fork's DownloadHelper: only the action it runs when the track
// selections of a download are invalidated, which the download helper ignores (b(): does nothing).
package com.oplus.tbl.exoplayer2.offline;

public final class DownloadHelper {
    private DownloadHelper() {
    }

    public static void b() {
        // Invalidated track selections need no action while a download is prepared.
    }
}
