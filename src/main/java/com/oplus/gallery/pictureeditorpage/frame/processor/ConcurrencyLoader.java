package com.oplus.gallery.pictureeditorpage.frame.processor;

/**
 * The pool is created as (1, 4) with an unbounded queue, so only one worker thread exists and jobs
 * run one at a time.
 */
public class ConcurrencyLoader {
    /**
     * take responsibility of init the thread pool.
     */
    public final AsyncLoader loader = new AsyncLoader(1, 4, "concurrency");

    public ConcurrencyLoader() {
    }

    public void clearTasks() {
        loader.clearTasks();
    }

    public void removeTasks(Class<?> clz) {
        loader.removeTasks(clz);
    }

    /**
     * shutdown the thread pool.
     */
    public void shutDown() {
        // Permanent; later submits return null.
        loader.shutdown();
    }

    /**
     * same as {@link  AsyncLoader#summit(AsyncLoader.Job, AsyncLoader.JobCallback)}.
     */
    public <T> AsyncLoader.Future<T> submit(AsyncLoader.Job<T> job) {
        return loader.summit(job, null);
    }

    /**
     * submit a concurrent job to thread pool.
     *
     * @param job A concurrent job which contains onPrepare(), onRun() and onRelease() actions.
     * @param callback the callback invoked when the job is done.
     */
    public <T> AsyncLoader.Future<T> submit(AsyncLoader.Job<T> job, AsyncLoader.JobCallback<T> callback) {
        return loader.summit(job, callback);
    }
}
