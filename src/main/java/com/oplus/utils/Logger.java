/*
 * Gates Android logcat output behind one shared static flag, so each static logging method formats
 * and writes its message only while sDebug is true. The flag starts from the
 * persist.sys.assert.panic system property and can be changed with setDebug. After init registers
 * the observer, the flag is also re-read from that property whenever the log_switch_type system
 * setting changes. The logging methods are static and work without getInstance or init.
 */
package com.oplus.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class Logger {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object to another thread.
     */
    public static volatile Logger instance = null;
    public static boolean sDebug = SystemProperties.getBoolean("persist.sys.assert.panic", false);
    /**
     * Guards init so the settings observer is registered at most once, however many times init is
     * called.
     */
    public static AtomicBoolean isInited = new AtomicBoolean(false);

    public static void d(String tag, @NonNull String format, @NonNull Object... args) {
        if (sDebug) {
            Log.d(tag, stringFormat(format, args));
        }
    }

    public static void e(String tag, @NonNull String format, @NonNull Object... args) {
        if (sDebug) {
            Log.e(tag, stringFormat(format, args));
        }
    }

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public static void i(String tag, @NonNull String format, @NonNull Object... args) {
        if (sDebug) {
            Log.i(tag, stringFormat(format, args));
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * A null format gives an empty string. With no arguments the format is returned unchanged, so
     * a message containing % is printed as written instead of going through String.format.
     */
    public static String stringFormat(String format, @NonNull Object[] args) {
        if (format == null) {
            return "";
        }
        return args.length > 0 ? String.format(format, args) : format;
    }

    public static void v(String tag, @NonNull String format, @NonNull Object... args) {
        if (sDebug) {
            Log.v(tag, stringFormat(format, args));
        }
    }

    public static void w(String tag, @NonNull String format, @NonNull Object... args) {
        if (sDebug) {
            Log.w(tag, stringFormat(format, args));
        }
    }

    public void init(Context context) {
        Uri uri;
        // getAndSet runs before the context checks, so only the first call can register, even if
        // that call's context or resolver is null.
        if (!isInited.getAndSet(true) && context != null && context.getContentResolver() != null) {
            uri = Settings.System.getUriFor("log_switch_type");
            context.getContentResolver().registerContentObserver(uri, false, new LogSwitchObserver());
        }
    }

    // Re-reads the debug system property whenever the log switch setting changes.
    public static class LogSwitchObserver extends ContentObserver {
        public LogSwitchObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            sDebug = SystemProperties.getBoolean("persist.sys.assert.panic", false);
        }
    }
}
