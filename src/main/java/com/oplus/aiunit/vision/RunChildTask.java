package com.oplus.aiunit.vision;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.ParentRunner;

public class RunChildTask implements Runnable
{
    public final Object child;
    public final ParentRunner runner;
    public final RunNotifier notifier;

    public RunChildTask(final ParentRunner runner, final Object child, final RunNotifier notifier) {
        this.runner = runner;
        this.child = child;
        this.notifier = notifier;
    }

    /**
     * Runs one child synchronously on the calling thread, reporting to the notifier captured at
     * construction.
     */
    @Override
    public void run() {
        this.runner.runChild(this.child, this.notifier);
    }
}
