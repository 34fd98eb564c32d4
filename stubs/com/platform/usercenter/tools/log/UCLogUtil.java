// Stand-in for the account SDK's logger: logs locally through android.util.Log.
package com.platform.usercenter.tools.log;

import android.util.Log;

public final class UCLogUtil {
    private static final String TAG = "UCLog";

    private UCLogUtil() {
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
