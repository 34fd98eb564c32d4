/*
 * Runs submitted jobs one at a time in submission order. Callers get a QueuedJob, which waits in
 * pendingJobs until drainQueue hands it to a one-thread AsyncLoader with this loader as callback;
 * availableSlots, starting at 1, drops at each hand-over and rises in onDone, which drains the
 * next job. pendingJobs and availableSlots are guarded by the loader's monitor.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Iterator;
import java.util.LinkedList;

public class QueueLoader<T> implements AsyncLoader.JobCallback<T> {

    /**
     * pending jobs, run in submission order.
     */
    public final LinkedList<QueuedJob> pendingJobs = new LinkedList<QueuedJob>();

    public final AsyncLoader loader = new AsyncLoader(1, 1, "queue");

    /**
     * Example: submit A then B; A is handed over and slots drop to 0, B waits until A's task calls
     * onDone, which raises slots to 1 and hands B over.
     */
    public int availableSlots = 1;

    /**
     * Cancelled jobs met while draining are marked done and dropped instead of run, without using
     * a slot.
     */
    public final synchronized void drainQueue() {
        if (loader.isShutdown()) {
            return;
        }
        while (availableSlots > 0) {
            if (pendingJobs.isEmpty()) {
                break;
            }
            QueuedJob job = pendingJobs.removeFirst();
            if (job != null && !job.cancelled) {
                availableSlots -= 1;
                AsyncLoader.Future future = loader.summit(job, this);
                // Stored under the job's monitor, which cancel also holds.
                synchronized (job) {
                    job.future = future;
                }
            } else if (job != null) {
                job.markDropped();
            }
        }
    }

    /**
     * Only jobs not yet handed to the AsyncLoader are dropped; they are marked done with a null
     * result and their callbacks never run.
     */
    public synchronized void clearTasks() {
        for (QueuedJob job : pendingJobs) {
            job.markDropped();
        }
        pendingJobs.clear();
    }

    /**
     * Called on the worker thread after a job's onRun returns; the result is ignored.
     */
    public synchronized void onDone(T obj) {
        availableSlots += 1;
        drainQueue();
    }

    public synchronized void removeTasks(Class<?> clz) {
        Iterator it = pendingJobs.iterator();
        while (it.hasNext()) {
            QueuedJob job = (QueuedJob) it.next();
            if (job.job.getClass().equals(clz)) {
                job.markDropped();
                it.remove();
            }
        }
        loader.removeTasks(clz);
    }

    /**
     * The AsyncLoader is shut down first so drainQueue stops handing jobs over, then pending jobs
     * are marked done.
     */
    public void shutDown() {
        loader.shutdown();
        synchronized (this) {
            for (QueuedJob job : pendingJobs) {
                job.markDropped();
            }
            pendingJobs.clear();
        }
    }

    /**
     * Returns null once shut down; otherwise the QueuedJob, not the AsyncLoader task, is the
     * Future callers hold.
     */
    public synchronized <T> AsyncLoader.Future<T> submit(AsyncLoader.Job<T> job, AsyncLoader.JobCallback<T> callback) {
        if (loader.isShutdown()) {
            return null;
        }
        QueuedJob queuedJob = new QueuedJob(job, callback);
        pendingJobs.add(queuedJob);
        drainQueue();
        return queuedJob;
    }

    public synchronized <T> AsyncLoader.Future<T> submit(AsyncLoader.Job<T> job) {
        if (loader.isShutdown()) {
            return null;
        }
        QueuedJob queuedJob = new QueuedJob(job, null);
        pendingJobs.add(queuedJob);
        drainQueue();
        return queuedJob;
    }

    public class QueuedJob<T> implements AsyncLoader.Job<T>, AsyncLoader.Future<T> {
        public final AsyncLoader.Job<T> job;
        public AsyncLoader.Future<T> future;
        public boolean done;
        public T result;
        public volatile boolean cancelled;
        public AsyncLoader.JobCallback callback;

        public QueuedJob(AsyncLoader.Job<T> job, AsyncLoader.JobCallback<T> callback) {
            done = false;
            cancelled = false;
            result = null;
            this.job = job;
            this.callback = callback;
        }

        @Override
        public boolean onPrepare() {
            return true;
        }

        /**
         * Runs on the worker thread; the caller's callback fires here, before QueueLoader.onDone
         * frees the slot.
         */
        @Override
        public T onRun(AsyncLoader.JobContext jobContext) {
            try {
                try {
                    if ((job.onPrepare()) && (!isCancelled())) {
                        result = job.onRun(jobContext);
                    }
                } finally {
                    job.onRelease();
                }
            } catch (Throwable e) {
                GLog.w("JobWrapper", e);
            } finally {
                if (callback != null) {
                    callback.onDone(result);
                }
                synchronized (this) {
                    done = true;
                    notifyAll();
                }
            }
            return result;
        }

        @Override
        public boolean onRelease() {
            return false;
        }

        /**
         * Before hand-over this only flags the job so drainQueue drops it; after, it also sets the
         * AsyncLoader task's flag, which a running job sees only by polling.
         */
        public synchronized void cancel() {
            if (cancelled) {
                return;
            }
            if (future != null) {
                future.cancel();
            }
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public synchronized T waitDone() {
            while (!done) {
                try {
                    wait();
                } catch (Exception e) {
                    GLog.w("JobWrapper", "ignore exception");
                }
            }
            return result;
        }

        /**
         * Marks the job done without running it, so waitDone returns a null result.
         */
        private synchronized void markDropped() {
            done = true;
            notifyAll();
        }
    }
}
