// Stand-in for the search SDK's default logger: android.util.Log, with verbose/debug lines only when debugging.
package com.oplus.dmp.sdk.common.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class LogImpl implements ILogger {
    private static final String PREFIX = "DMP.";
    private final boolean mIsDebug;

    public LogImpl(boolean isDebug) {
        mIsDebug = isDebug;
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public void v(String tag, String format, Object... args) {
        if (mIsDebug) {
            Log.v(PREFIX + tag, format(format, args));
        }
    }

    @Override
    public void i(String tag, String format, Object... args) {
        Log.i(PREFIX + tag, format(format, args));
    }

    @Override
    public void d(String tag, String format, Object... args) {
        if (mIsDebug) {
            Log.d(PREFIX + tag, format(format, args));
        }
    }

    @Override
    public void w(String tag, String format, Object... args) {
        Log.w(PREFIX + tag, format(format, args));
    }

    @Override
    public void e(String tag, String format, Object... args) {
        Log.e(PREFIX + tag, format(format, args));
    }
}
