// Stand-in for the player SDK's logger: writes to android.util.Log.
package com.oplus.tblplayer.utils;

import android.util.Log;

public final class LogUtil {
    private static final String PREFIX = "TBLPlayer.";

    private LogUtil() {
    }

    public static void d(String tag, String msg) { Log.d(PREFIX + tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(PREFIX + tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { Log.e(PREFIX + tag, String.valueOf(msg), t); }

    /** The name of a player state (1 idle, 2 buffering, 3 ready, 4 ended). */
    public static String getExoPlayerStateString(int state) {
        switch (state) {
            case 1:
                return "IDLE";
            case 2:
                return "BUFFERING";
            case 3:
                return "READY";
            case 4:
                return "ENDED";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
