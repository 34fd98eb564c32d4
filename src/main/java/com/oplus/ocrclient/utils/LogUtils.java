/*
 * Routes OCR client log calls to android.util.Log, putting "OcrClient." in front of each tag and
 * mapping the numeric priorities 2 through 6 to verbose, debug, info, warn and error.
 */
package com.oplus.ocrclient.utils;

import android.util.Log;

public class LogUtils {

    public static final boolean DEBUG = true;

    public static void v(String tag, String format) {
        log(2, tag, format);
    }

    public static void d(String tag, String format) {
        log(3, tag, format);
    }

    public static void i(String tag, String format) {
        log(4, tag, format);
    }

    /**
     * The throwable's toString is appended after a colon instead of being handed to Log, so no
     * stack trace is printed. For example, "bind" with an IOException whose message is "timeout"
     * logs "bind: java.io.IOException: timeout".
     */
    public static void w(String tag, String format, Throwable tr) {
        w(tag, format + ": " + tr);
    }

    public static void w(String tag, String format) {
        log(5, tag, format);
    }

    /**
     * Logs at warn priority through the overload above, not through Log.wtf.
     */
    public static void wtf(String tag, String format, Throwable tr) {
        w(tag, format, tr);
    }

    public static void e(String tag, String format, Throwable tr) {
        e(tag, format + ": " + tr);
    }

    public static void e(String tag, String format) {
        log(6, tag, format);
    }

    public static void log(int priority, String tag, String format) {
        // Messages below debug priority are not logged
        if (priority >= 3) {
            // For example, the tag "Bind" becomes "OcrClient.Bind".
            tag = "OcrClient." + tag;

            switch (priority) {
                case 2:
                    Log.v(tag, format);
                    break;
                case 3:
                    Log.d(tag, format);
                    break;
                case 4:
                    Log.i(tag, format);
                    break;
                case 5:
                    Log.w(tag, format);
                    break;
                case 6:
                    Log.e(tag, format);
                    break;
            }

        }
    }
}
