// Stand-in for the player SDK's playback report: what a finished playback did.
package com.oplus.tblplayer.monitor;

public class Report {
    public final String uri;
    public final long durationMs;
    public final long playedMs;
    public final int errorCode;

    public Report(String uri, long durationMs, long playedMs, int errorCode) {
        this.uri = uri;
        this.durationMs = durationMs;
        this.playedMs = playedMs;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "Report[" + uri + ", duration=" + durationMs + ", played=" + playedMs + ", error=" + errorCode + "]";
    }
}
