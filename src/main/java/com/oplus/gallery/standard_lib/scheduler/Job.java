package com.oplus.gallery.standard_lib.scheduler;

/**
 * A task that a WorkerSession runs on a worker thread. The job should poll
 * {@link JobContext#isCancelled()} and return early once it is cancelled.
 */
public interface Job<T> {
    T call(JobContext jc);
}
