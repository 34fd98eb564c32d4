// Stand-in for the tracking SDK's worker thread: a HandlerThread that runs posted tasks.
package com.oplus.statistics.strategy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public final class WorkThread {
    private static volatile WorkThread instance;
    private final Handler handler;

    private WorkThread() {
        HandlerThread thread = new HandlerThread("statistics-work");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static WorkThread getInstance() {
        if (instance == null) {
            synchronized (WorkThread.class) {
                if (instance == null) {
                    instance = new WorkThread();
                }
            }
        }
        return instance;
    }

    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public void postDelay(int what, Runnable task, long delayMs) {
        Message message = Message.obtain(handler, task);
        message.what = what;
        handler.sendMessageDelayed(message, delayMs);
    }
}
