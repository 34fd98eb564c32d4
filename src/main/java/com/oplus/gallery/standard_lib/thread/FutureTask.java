/*
 * Lets a scheduler Job run on any executor: the task is the job's context, so the job's
 * isCancelled polls reflect this task's cancel state.
 */
package com.oplus.gallery.standard_lib.thread;

import androidx.annotation.Nullable;

import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs a scheduler {@link Job} as a {@link java.util.concurrent.FutureTask}; the task itself is the
 * job's {@link JobContext}, and a cancel calls the listener that the job set.
 */
public class FutureTask<R> extends java.util.concurrent.FutureTask<R> implements JobContext {
    @Nullable
    private volatile Function0<Unit> mCancelListener;

    public FutureTask(Job<R> job) {
        this(new JobCallable<>(job));
    }

    private FutureTask(JobCallable<R> callable) {
        super(callable);
        // The callable needs this task as its context, which is only reachable after super() has
        // taken the callable; the link is set before the task can run.
        callable.mContext = this;
    }

    @Override
    public void setCancelListener(@Nullable Function0<Unit> listener) {
        mCancelListener = listener;
        // A listener set after the cancel has already happened still runs, at once.
        if ((listener != null) && isCancelled()) {
            listener.invoke();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        Function0<Unit> listener = mCancelListener;
        // super.cancel is true only for the call that cancels an unfinished task, so this path
        // fires the listener at most once.
        if (cancelled && (listener != null)) {
            listener.invoke();
        }
        return cancelled;
    }

    private static final class JobCallable<R> implements Callable<R> {
        private final Job<R> mJob;
        private JobContext mContext;

        JobCallable(Job<R> job) {
            mJob = job;
        }

        @Override
        public R call() {
            return mJob.call(mContext);
        }
    }
}
