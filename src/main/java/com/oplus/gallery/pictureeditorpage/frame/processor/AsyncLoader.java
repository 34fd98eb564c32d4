/*
 * Runs Job objects on a background-priority thread pool with an unbounded queue. summit wraps each
 * job in a Task, which is the Runnable given to the executor, the Future handed back and the
 * JobContext the job polls for cancellation. A Task runs onPrepare, then onRun unless prepare
 * failed or it was cancelled, then onRelease, calls the optional callback on the worker thread,
 * and then wakes anyone blocked in waitDone. The loader's own methods synchronize on the loader,
 * so summit cannot interleave with shutdown.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor;

import android.os.Process;
import android.system.ErrnoException;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool used to execute jobs. The queue size of the thread pool is
 * infinite.
 */
public class AsyncLoader {
    public final ThreadPoolExecutor executor;

    /**
     * The first argument is the core thread count and the second the maximum, with idle extra
     * threads kept 10 seconds; since the queue is unbounded, jobs beyond the core count wait in it
     * rather than starting more threads.
     */
    public AsyncLoader(int initPoolSize, int corePoolSize, String name) {
        executor = new ThreadPoolExecutor(initPoolSize, corePoolSize, 10,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("AsyncLoader-" + name,
                        Process.THREAD_PRIORITY_BACKGROUND));
    }

    public synchronized void clearTasks() {
        // Dropped tasks never run, so their callbacks are not called; they are marked cancelled
        // and done, so waiters get a null result.
        Runnable r;
        while ((r = executor.getQueue().poll()) != null) {
            if (r instanceof Task) {
                ((Task) r).cancel();
                ((Task) r).markDone();
            }
        }
    }

    public synchronized boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * Matches the job's exact class, so subclasses of clz are not hit; matched tasks stay in the
     * queue with cancelRequested set and leave early when a worker takes them.
     */
    public synchronized void removeTasks(Class<?> clz) {
        Iterator it = executor.getQueue().iterator();
        while (it.hasNext()) {
            Runnable r = (Runnable) it.next();
            if (!(r instanceof Task)) {
                continue;
            }
            Task jw = (Task) r;
            if (jw.job.getClass().equals(clz)) {
                jw.cancelIfQueueing();
            }
        }
    }

    /**
     * Uses shutdownNow, so queued tasks are removed without running and running workers are
     * interrupted; after this summit returns null.
     */
    public synchronized void shutdown() {
        executor.shutdownNow();
    }

    /**
     * Returns null once the pool is shut down, otherwise the Task itself as the Future.
     */
    public synchronized <T> Future<T> summit(Job<T> job, JobCallback callback) {
        if (executor.isShutdown()) {
            return null;
        }
        Task task = new Task(job, callback);
        executor.execute(task);
        return task;
    }

    public <T> Future<T> summit(Job<T> job) {
        return summit(job, null);
    }

    public static interface JobCallback<T> {
        public void onDone(T result);
    }

    public interface JobContext {
        public boolean isCancelled();
    }

    public static interface Job<T> {
        public boolean onPrepare();

        public T onRun(JobContext jobContext) throws ErrnoException, FileNotFoundException;

        public boolean onRelease();
    }

    public static interface Future<T> {
        public boolean isCancelled();

        public T waitDone();

        public void cancel();
    }

    public static class Task<T> implements Runnable, Future<T>, JobContext {
        public final Job<T> job;
        public boolean done;
        public T result;
        public volatile boolean cancelled;
        public JobCallback<T> callback;

        /**
         * started is set when a worker begins the job; cancelIfQueueing only flags tasks that have
         * not started.
         */
        public volatile boolean started;
        public volatile boolean cancelRequested;

        public Task(Job<T> job, JobCallback<T> callback) {
            this.cancelled = false;
            this.result = null;
            this.job = job;
            this.callback = callback;
        }

        /**
         * Only sets the flag: a running job sees it through isCancelled, and a task cancelled
         * before it runs still calls onPrepare, onRelease and the callback but skips onRun.
         */
        public void cancel() {
            if (this.cancelled) {
                return;
            }
            cancelled = true;
        }

        public void cancelIfQueueing() {
            if (!started) {
                this.cancelRequested = true;
            }
        }

        private synchronized void markDone() {
            this.done = true;
            super.notifyAll();
        }

        public Job<T> getJob() {
            return job;
        }

        public synchronized boolean isCancelled() {
            return cancelled;
        }

        public void run() {
            // A task flagged while queued exits without running the job or calling the callback;
            // it is marked done, so waiters get a null result.
            if (this.cancelRequested) {
                cancel();
                markDone();
                return;
            }
            started = true;
            this.result = null;
            try {
                try {
                    // If onPrepare returns false or the task was cancelled, onRun is skipped and
                    // result stays null.
                    if (this.job.onPrepare() && !isCancelled()) {
                        this.result = this.job.onRun(this);
                    }
                } finally {
                    // onRelease runs even when onPrepare or onRun throws.
                    this.job.onRelease();
                }
            } catch (Throwable e) {
                GLog.w("Task", "Exception in running a job", e);
            } finally {
                // The callback runs on the worker thread before done is set, so waitDone returns
                // only after the callback has returned.
                if (this.callback != null) {
                    this.callback.onDone(this.result);
                }
                synchronized (this) {
                    this.done = true;
                    super.notifyAll();
                }
            }
        }

        /**
         * Blocks until done; interruptions are logged and the wait resumes, so it returns only
         * once the task finishes or is marked done.
         */
        public synchronized T waitDone() {
            while (!this.done) {
                try {
                    super.wait();
                } catch (Exception e) {
                    GLog.w("Task", "ignore exception");
                }
            }
            return this.result;
        }
    }
}
