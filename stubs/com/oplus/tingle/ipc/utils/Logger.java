// Stand-in for the system-service proxy library's logger: hands on to android.util.Log.
package com.oplus.tingle.ipc.utils;

import android.util.Log;

public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
