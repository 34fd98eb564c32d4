// Stand-in for the tracking SDK's logger: logs locally through android.util.Log, building the
// message only when called.
package com.oplus.statistics.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, Supplier<?> message) {
        Log.d(tag, String.valueOf(message.get()));
    }

    public static void i(String tag, Supplier<?> message) {
        Log.i(tag, String.valueOf(message.get()));
    }

    public static void w(String tag, Supplier<?> message) {
        Log.w(tag, String.valueOf(message.get()));
    }

    public static void e(String tag, Supplier<?> message) {
        Log.e(tag, String.valueOf(message.get()));
    }
}
