// Stand-in for the camera image processing SDK's logger: writes to android.util.Log.
package com.oplus.ocs.camera.ipusdk;

import android.util.Log;

public final class IPULog {
    private static final String PREFIX = "IPU.";

    private IPULog() {
    }

    public static void d(String tag, String msg) { Log.d(PREFIX + tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { Log.i(PREFIX + tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { Log.e(PREFIX + tag, String.valueOf(msg), t); }
}
