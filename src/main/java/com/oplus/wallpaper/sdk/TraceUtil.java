/*
 * Collects timestamped trace lines in an in-memory StringBuilder through one lazily created shared
 * instance. info and error each append a line made of an MM-dd HH:mm:ss.SSS timestamp, a
 * one-letter level, the tag and the message, ending in a newline. The buffer is created on the
 * first write.
 */
package com.oplus.wallpaper.sdk;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TraceUtil {
    public StringBuilder buffer;
    /**
     * The US locale keeps the timestamp format the same whatever the device locale is.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * volatile, so the double-checked getInstance below never hands another thread a partly
     * constructed instance.
     */
    public static volatile TraceUtil instance = null;

    public enum TraceLevel {
        INFO,
        ERROR
    }

    public void info(String tag, String msg) {
        if (buffer == null) {
            buffer = new StringBuilder();
        }
        buffer.append(dateFormat.format(new Date()) + " " +
                levelToString(TraceLevel.INFO) + " " + tag + ": " + msg + "\n");
    }

    public void error(String tag, String msg) {
        if (buffer == null) {
            buffer = new StringBuilder();
        }
        buffer.append(dateFormat.format(new Date()) + " " +
                levelToString(TraceLevel.ERROR) + " " + tag + ": " + msg + "\n");
    }

    /**
     * A null context fails fast with RuntimeException.
     */
    public TraceUtil(Context context) {
        if (context == null) {
            throw new RuntimeException("TraceUtil, context is null!");
        }
        context = context.getApplicationContext();
    }

    /**
     * The context of the first call builds the instance; contexts passed later are ignored.
     */
    public static TraceUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceUtil.class) {
                if (instance == null) {
                    instance = new TraceUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Maps INFO to "I" and ERROR to "E".
     */
    public final String levelToString(TraceLevel level) {
        String result = "";
        switch (level) {
            case INFO:
                result = "I";
                break;
            case ERROR:
                result = "E";
                break;
            default:
                break;
        }
        return result;
    }
}
