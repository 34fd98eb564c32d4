// Stand-in for the privacy pixelate SDK's logger: writes to android.util.Log.
package com.oplus.stdmpp.pixelatesdk.util;

import android.util.Log;

public final class LogUtil {
    private static final String PREFIX = "Pixelate.";

    private LogUtil() {
    }

    public static void d(String tag, String msg) { Log.d(PREFIX + tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(PREFIX + tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { Log.e(PREFIX + tag, String.valueOf(msg), t); }
}
