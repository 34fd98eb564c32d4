/*
 * Provides a main-thread Handler and one background HandlerThread, so callers can run work on the
 * UI thread or on the shared worker thread, at once or after a delay. The worker thread and its
 * Handler are created on first use and then reused for the life of the process.
 */
package com.oplus.ocrclient.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class ThreadUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static volatile HandlerThread asyncThread = null;

    public static volatile Handler asyncHandler = null;

    public static Handler getAsyncHandler() {
        // This is double-checked locking. The volatile fields make the fully built Handler visible
        // to other threads, and the second check inside the lock stops two threads from each
        // starting a thread.
        if (asyncHandler == null) {
            synchronized (ThreadUtils.class) {
                if (asyncHandler == null) {
                    asyncThread = new HandlerThread("OcrClientHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
                    asyncThread.start();
                    asyncHandler = new Handler(asyncThread.getLooper());
                }
            }
        }

        return asyncHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before this method returns;
        // from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void runOnWorkThread(Runnable runnable) {
        if (Looper.myLooper() == getAsyncHandler().getLooper()) {
            runnable.run();
        } else {
            getAsyncHandler().post(runnable);
        }
    }

    public static void runOnWorkThreadDelay(Runnable runnable, long delay) {
        runOnWorkThreadDelay(runnable, false, delay);
    }

    public static void runOnWorkThreadDelay(Runnable runnable, boolean clear, long delay) {
        // Removing earlier posts of the same Runnable first leaves only the newest pending run,
        // timed from the last call.
        if (clear) {
            getAsyncHandler().removeCallbacks(runnable);
        }
        getAsyncHandler().postDelayed(runnable, delay);
    }
}
