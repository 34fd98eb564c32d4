/*
 * Installs itself as the process-wide uncaught exception handler and remembers whichever handler
 * was the default before. On a crash it first notifies the registered listeners, then passes the
 * crash to that earlier handler or kills the process. Listeners live in one static set guarded by
 * its own lock, so they can be added from any thread. The handler is installed only once init has
 * run.
 */
package com.oplus.nearx.track.internal.utils;

import android.os.Process;

import java.util.HashSet;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    public interface ExceptionListener {
        void uncaughtException(Thread t, Throwable e);
    }

    public Thread.UncaughtExceptionHandler defaultHandler;

    public static ExceptionHandler instance;
    /**
     * Being a HashSet, adding the same listener object twice keeps one entry, so it is notified
     * once.
     */
    public final static HashSet<ExceptionListener> listeners = new HashSet<>();

    public static void addExceptionListener(ExceptionListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public static synchronized void init(){
        if (null == instance) {
            instance = new ExceptionHandler();
        }
    }

    public ExceptionHandler() {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该处理器为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            ExceptionListener[] snapshot;
            synchronized (listeners) {
                // Copying under the lock lets other threads add listeners while the copy is
                // walked, with no ConcurrentModificationException.
                snapshot = listeners.toArray(new ExceptionListener[0]);
            }
            for (ExceptionListener listener : snapshot) {
                // Each listener is wrapped on its own, so one that throws neither stops the rest
                // nor skips the earlier default handler.
                try {
                    listener.uncaughtException(t, e);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (defaultHandler != null) {
                // 如果系统提供了默认的异常处理器，则交给系统去结束我们的程序
                defaultHandler.uncaughtException(t, e);
            } else {
                // 让进程自己处理闪退操作
                Process.killProcess(Process.myPid());       //获取PID
                System.exit(10);                            //以退出码10结束进程
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
