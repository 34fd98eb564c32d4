/*
 * Runs jobs on a shared executor and tracks each one by owner so that they can be cancelled in
 * groups. submit wraps a job in a Worker that is at once its Future, its context and the
 * executor's Runnable. The worker joins mWorkers before it is queued, and leaves it when run ends
 * or when removeTasks takes it. Cancel only sets a flag and calls the job's cancel listener: a
 * running job stops only by polling, and a queued one is skipped with a null result.
 */
package com.oplus.gallery.standard_lib.thread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of worker threads for jobs that poll their cancel state. A job may be submitted for an
 * owner; removeTasks(owner) cancels all of that owner's jobs that have not finished.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final long KEEP_ALIVE_SECONDS = 10L;
    private static final int THREAD_PRIORITY = 10;

    /**
     * The queue is built without a capacity, so it takes every task, and a ThreadPoolExecutor adds
     * threads past the core count only when its queue refuses one; at most 4 threads run jobs at a
     * time.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new PriorityThreadFactory("thread-pool", THREAD_PRIORITY));
    private final List<Worker<?>> mWorkers = new ArrayList<>();

    /**
     * Class initialization builds the single pool once, on the first getInstance call.
     */
    private static final class Holder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    /** A job that runs on a pool thread; it should poll {@link JobContext#isCancelled()}. */
    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        void setCancelListener(@Nullable CancelListener listener);

        boolean setMode(int mode);
    }

    public interface CancelListener {
        void onCancel();
    }

    /** A context for running a job directly on the calling thread: never cancelled. */
    public static JobContext createJobContextStub() {
        return new JobContext() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void setCancelListener(@Nullable CancelListener listener) {
            }

            @Override
            public boolean setMode(int mode) {
                return true;
            }
        };
    }

    public <T> Future<T> submit(@NonNull Job<T> job, @Nullable FutureListener<T> listener) {
        return submit(null, job, listener);
    }

    public <T> Future<T> submit(@NonNull Job<T> job) {
        return submit(null, job, null);
    }

    public <T> Future<T> submit(@Nullable Object owner, @NonNull Job<T> job, @Nullable FutureListener<T> listener) {
        // Adding the worker to mWorkers before execute lets removeTasks reach a job that has not
        // started yet.
        Worker<T> worker = new Worker<>(owner, job, listener);
        synchronized (mWorkers) {
            mWorkers.add(worker);
        }
        mExecutor.execute(worker);
        return worker;
    }

    /** Cancels every job submitted for the owner that has not finished. */
    public void removeTasks(@Nullable Object owner) {
        // Owners match by identity, and a null owner matches every job submitted without one.
        // Cancelling happens after the lock is released, so cancel listeners run without holding
        // mWorkers.
        List<Worker<?>> removed = new ArrayList<>();
        synchronized (mWorkers) {
            Iterator<Worker<?>> iterator = mWorkers.iterator();
            while (iterator.hasNext()) {
                Worker<?> worker = iterator.next();
                if (worker.mOwner == owner) {
                    iterator.remove();
                    removed.add(worker);
                }
            }
        }
        for (Worker<?> worker : removed) {
            worker.cancel();
        }
    }

    private void onWorkerDone(Worker<?> worker) {
        synchronized (mWorkers) {
            mWorkers.remove(worker);
        }
    }

    private final class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Object mOwner;
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private CancelListener mCancelListener;
        private volatile boolean mIsCancelled;
        private boolean mIsDone;
        private T mResult;

        Worker(Object owner, Job<T> job, FutureListener<T> listener) {
            mOwner = owner;
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            T result = null;
            // A job cancelled before its thread picked it up is never called and finishes with a
            // null result; a thrown error is logged and also yields null.
            if (!mIsCancelled) {
                try {
                    result = mJob.run(this);
                } catch (Throwable e) {
                    GLog.w(TAG, "run, the job failed: " + e);
                }
            }
            // Publishing the result under the monitor and waking waiters lets get and waitDone
            // return; a job cancelled while running still stores what it returned.
            synchronized (this) {
                mResult = result;
                mIsDone = true;
                notifyAll();
            }
            // The listener runs on the pool thread after the worker is marked done, so calling get
            // from it does not block; it runs for cancelled and failed jobs too.
            onWorkerDone(this);
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public synchronized void cancel() {
            // Cancelling a finished worker, or cancelling twice, does nothing; the cancel listener
            // runs while this worker's monitor is held.
            if (mIsCancelled || mIsDone) {
                return;
            }
            mIsCancelled = true;
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public synchronized T get() {
            waitDone();
            return mResult;
        }

        @Override
        public synchronized void waitDone() {
            // An interrupt ends the wait early with the interrupt flag restored, so get can then
            // return null for a job that is not done.
            while (!mIsDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    GLog.w(TAG, "waitDone, interrupted: " + e);
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @Override
        public kotlinx.coroutines.Job getJob() {
            return null;
        }

        @Override
        public synchronized void setCancelListener(@Nullable CancelListener listener) {
            // As on the cancel path, a listener set after the cancel is run at once.
            mCancelListener = listener;
            if (mIsCancelled && (listener != null)) {
                listener.onCancel();
            }
        }

        @Override
        public boolean setMode(int mode) {
            return true;
        }
    }
}
