// Stand-in for the crypto SDK's threads: the main thread handler and one background thread.
package com.allawn.cryptography.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posted tasks run singly, in order; the main handler is created once, lazily.
 */
public final class ThreadUtil {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    private static volatile Handler mainHandler;

    private ThreadUtil() {
    }

    public static Handler getMainThreadHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
