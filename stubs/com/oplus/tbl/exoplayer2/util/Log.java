// Stand-in for the player library's logger: hands on to media3's Log.
package com.oplus.tbl.exoplayer2.util;

/**
 * This stub has no setLogLevel of its own, so its output follows the level and logger set on
 * media3's Log.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) { androidx.media3.common.util.Log.d(tag, message); }
    public static void d(String tag, String message, Throwable t) { androidx.media3.common.util.Log.d(tag, message, t); }
    public static void i(String tag, String message) { androidx.media3.common.util.Log.i(tag, message); }
    public static void i(String tag, String message, Throwable t) { androidx.media3.common.util.Log.i(tag, message, t); }
    public static void w(String tag, String message) { androidx.media3.common.util.Log.w(tag, message); }
    public static void w(String tag, String message, Throwable t) { androidx.media3.common.util.Log.w(tag, message, t); }
    public static void e(String tag, String message) { androidx.media3.common.util.Log.e(tag, message); }
    public static void e(String tag, String message, Throwable t) { androidx.media3.common.util.Log.e(tag, message, t); }
}
