/*
 * Detects main-thread calls by comparing loopers; the assert methods only log an error and never
 * throw.
 */
package com.oplus.gallery.foundation.util.thread;

import android.os.Looper;

import com.oplus.gallery.foundation.util.debug.GLog;

public final class ThreadUtils {
    public static void assertInMainThread() {
        if (!isMainThread()) {
            GLog.e("ThreadUtils", "This method must be executed on the main thread !!!");
        }
    }

    public static void assertInSubThread() {
        if (isMainThread()) {
            GLog.e("ThreadUtils", "This method must not be executed on the main thread !!!");
        }
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null here, so it counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
