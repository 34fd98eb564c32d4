/*
 * Holds three executors: a single-thread one for disk work, a three-thread pool for network work,
 * and one that posts to the main looper. getInstance returns one shared object, created on first
 * use through a holder class. The public constructor still allows separate instances, each with
 * its own threads.
 */
package com.oplus.pay.opensdk.statistic;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public final class AppExecutors {
    public Executor diskIO;

    public Executor networkIO;

    public Executor mainThread;

    public static class SingletonHolder {
        public static AppExecutors instance = new AppExecutors();
    }

    public static AppExecutors getInstance() {
        return SingletonHolder.instance;
    }

    public AppExecutors() {
        // A single thread runs disk tasks one at a time, in the order they were submitted.
        diskIO = Executors.newSingleThreadExecutor();
        networkIO = Executors.newFixedThreadPool(3);
        mainThread = new MainThreadExecutor();
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // The task runs later on the main thread, not on the calling thread, and execute
            // returns at once.
            handler.post(command);
        }
    }
}
