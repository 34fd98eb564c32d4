// Stand-in for the crypto SDK's logger: logs locally through android.util.Log.
package com.allawn.cryptography.util;

import android.util.Log;

/**
 * Each message goes to android.util.Log; null logs as "null".
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
