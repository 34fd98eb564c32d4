/*
 * ThreadFactory that names threads from a fixed prefix, the caller's prefix and a counter starting
 * at 1. It forces each thread to be non-daemon and to use the configured priority.
 */
package com.oplus.dmp.sdk.common.thread;

import com.oplus.aiunit.vision.CommonMathUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK内部默认创建线程工厂
 *
 */
public class DefaultThreadFactory implements ThreadFactory {
    private static final String THREAD_NAME_PREFIX = "DmpSdk";
    private final ThreadGroup mThreadGroup;
    /**
     * 线程名字前缀
     */
    private final String mThreadNamePrefix;
    private final AtomicInteger mNumber = new AtomicInteger(1);
    private final int mThreadPriority;

    public DefaultThreadFactory(String threadNamePrefix) {
        this(threadNamePrefix, Thread.NORM_PRIORITY);
    }

    public DefaultThreadFactory(String threadNamePrefix, int priority) {
        // The group comes from the thread that builds the factory, not from the one that later
        // calls newThread.
        mThreadGroup = Thread.currentThread().getThreadGroup();
        mThreadNamePrefix = CommonMathUtils.concat(THREAD_NAME_PREFIX, threadNamePrefix);
        mThreadPriority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name = mThreadNamePrefix + mNumber.getAndIncrement();
        // A stack size of 0 leaves the default. Daemon status and priority are copied from the
        // calling thread, hence the checks below.
        Thread thread = new Thread(mThreadGroup, runnable, name, 0);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        // setPriority throws IllegalArgumentException outside MIN_PRIORITY..MAX_PRIORITY, so a bad
        // constructor priority fails only here.
        if (thread.getPriority() != mThreadPriority) {
            thread.setPriority(mThreadPriority);
        }

        return thread;
    }
}
