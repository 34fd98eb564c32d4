/*
 * Creates threads named prefix-N, where N counts up from zero across all threads made by one
 * factory. Each thread sets its Android thread priority to the configured value as the first step
 * of its run, before running the task.
 */
package com.oplus.tbluniformeditor.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names its threads and sets their priority
 */
public class PriorityThreadFactory implements ThreadFactory {
    public final AtomicInteger mThreadNumber = new AtomicInteger();
    public final String mNamePrefix;
    public final int mPriority;

    public PriorityThreadFactory(String namePrefix, int priority) {
        mNamePrefix = namePrefix;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mNamePrefix + "-" + mThreadNumber.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run so that the priority applies to the new thread itself, not to the
                // thread that called newThread.
                android.os.Process.setThreadPriority(mPriority);
                super.run();
            }
        };
    }
}
