// Stand-in for the uniform editor SDK's logger: writes to android.util.Log, filtered by a level.
package com.oplus.tbluniformeditor.common;

import android.util.Log;

public final class LogUtil {
    /** Levels as the callers use them: above 40 the debug dumps are on. */
    public static final int LEVEL_ERROR = 10;
    public static final int LEVEL_WARN = 20;
    public static final int LEVEL_INFO = 30;
    public static final int LEVEL_DEBUG = 40;
    public static final int LEVEL_VERBOSE = 50;

    private static volatile int sLogLevel = LEVEL_INFO;

    private LogUtil() {
    }

    public static void setLogLevel(int level) { sLogLevel = level; }

    public static int getLogLevel() { return sLogLevel; }

    /** Whether intermediate images may be dumped: only at the verbose level. */
    public static boolean dumpEnabled() { return sLogLevel >= LEVEL_VERBOSE; }

    public static void v(String tag, Object msg) {
        if (sLogLevel >= LEVEL_VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (sLogLevel >= LEVEL_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg, Object... more) { d(tag, join(msg, more)); }

    public static void i(String tag, Object msg) {
        if (sLogLevel >= LEVEL_INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (sLogLevel >= LEVEL_WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg, Throwable t) {
        if (sLogLevel >= LEVEL_WARN) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, Object msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, Object msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

    public static void e(String tag, Object msg, Object... more) { Log.e(tag, join(msg, more)); }

    private static String join(Object msg, Object[] more) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (more != null) {
            for (Object o : more) {
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
