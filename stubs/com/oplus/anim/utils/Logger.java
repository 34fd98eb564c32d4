// Stand-in for the outside animation library's logger: writes to android.util.Log.
package com.oplus.anim.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "EffectiveAnimation";

    private Logger() {
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message, Throwable exception) {
        Log.w(TAG, message, exception);
    }
}
