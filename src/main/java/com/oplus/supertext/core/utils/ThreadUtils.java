/*
 * Provides a main-thread handler and a lazily started background HandlerThread, with helpers to
 * run, delay and cancel runnables on either. The work thread starts on first use through
 * initAsyncHandler, which getAsyncHandler and getWorkLoop call first. Callers should go through
 * getAsyncHandler rather than read asyncHandler directly, because the field stays null until that
 * first call.
 */
package com.oplus.supertext.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * Super Text 线程工具类
 */
public class ThreadUtils {

    public static final HandlerThread workThread = new HandlerThread("supertext_work_thread",
            Process.THREAD_PRIORITY_BACKGROUND);

    public static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static volatile Handler asyncHandler;

    /**
     * Double-checked locking on the volatile field starts the thread only once. The start stays
     * inside the lock and the null checks because starting the same thread twice throws. getLooper
     * waits until the started thread has created its looper.
     */
    public static void initAsyncHandler() {
        if (null == asyncHandler) {
            synchronized (ThreadUtils.class) {
                if (null == asyncHandler) {
                    workThread.start();
                    if (workThread.getLooper() != null) {
                        asyncHandler = new Handler(workThread.getLooper());
                    }
                }
            }
        }
    }

    public static Handler getAsyncHandler() {
        initAsyncHandler();
        return asyncHandler;
    }

    public static Looper getWorkLoop() {
        initAsyncHandler();
        return workThread.getLooper();
    }

    /**
     * 判断app是否在前台
     *
     * @param context 上下文
     * @return true如果应用在前台或未找到应用进程，false 如果在后台
     */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            if (!appProcess.processName.equals(context.getPackageName())) {
                continue;
            }
            return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return true;
    }

    public static void removeCallbacksInUIThread(Runnable runnable) {
        uiHandler.removeCallbacks(runnable);
    }

    public static void removeCallbacksInWorkThread(Runnable runnable) {
        getAsyncHandler().removeCallbacks(runnable);
    }

    /**
     * When already on the main thread the runnable runs inline and finishes before this returns;
     * otherwise it is queued on the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    /**
     * 执行指令在工作线程
     *
     * @param runnable 指令
     */
    public static void runOnWorkThread(Runnable runnable) {
        // Called from the work thread, the runnable runs at once, ahead of anything already queued
        // there.
        if (Looper.myLooper() == getAsyncHandler().getLooper()) {
            runnable.run();
        } else {
            getAsyncHandler().post(runnable);
        }
    }

    /**
     * 执行指令在工作线程并能设置时间
     *
     * @param runnable 指令
     * @param delay    延时
     */
    public static void runOnWorkThreadDelay(Runnable runnable, long delay) {
        runOnWorkThreadDelay(runnable, false, delay);
    }

    /**
     * removePending first cancels earlier posts of this same runnable, so repeated calls keep only
     * the newest delay.
     */
    public static void runOnWorkThreadDelay(Runnable runnable, boolean removePending, long delay) {
        if (removePending) {
            getAsyncHandler().removeCallbacks(runnable);
        }
        getAsyncHandler().postDelayed(runnable, delay);
    }

    /**
     * sleep等待的时间
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
