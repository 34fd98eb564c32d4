/*
 * Wraps android.util.Log so that every tag gets the prefix "IPU_WM_" and the prefixed form is
 * cached; for example, "Foo" is logged as "IPU_WM_Foo". The d and v overloads take a Function or
 * Supplier and build the message just before handing it to Log.
 */
package com.oplus.ocs.ipu.watermark.helper;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class Logger {
    /**
     * Gains one entry per distinct tag and is never cleared.
     */
    public static final HashMap<String, String> tagCache = new HashMap<>();

    /**
     * Formats the tag only on its first lookup; later calls return the cached string.
     */
    public static String getTag(final String tag) {
        if (tagCache.get(tag) == null) {
            tagCache.put(tag, String.format("IPU_WM_%s", tag));
        }
        return tagCache.get(tag);
    }

    public static void e(final String tag, final String log) {
        Log.e(getTag(tag), log);
    }

    public static void e(final String tag, final String log, Throwable tr) {
        Log.e(getTag(tag), log, tr);
    }

    public static void w(final String tag, final String log) {
        Log.w(getTag(tag), log);
    }

    public static <T> void d(final String tag, @NonNull final Function<T, String> function, final T t) {
        Log.d(getTag(tag), function.apply(t));
    }

    public static void d(final String tag, @NonNull final Supplier<String> supplier) {
        Log.d(getTag(tag), supplier.get());
    }

    public static <T> void v(final String tag, @NonNull final Function<T, String> function, final T t) {
        Log.v(getTag(tag), function.apply(t));
    }

    public static void v(final String tag, @NonNull final Supplier<String> supplier) {
        Log.v(getTag(tag), supplier.get());
    }
}
