package com.oplus.gallery.standard_lib.thread;

import kotlinx.coroutines.Job;

/**
 * The handle of a {@link ThreadPool} job: its result once done, and a cancel.
 */
public interface Future<T> {
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /** Blocks until the job is done, then gives its result (null when it was cancelled or failed). */
    T get();

    /** Blocks until the job is done. */
    void waitDone();

    /** The coroutine that runs the job, where one does. */
    Job getJob();
}
