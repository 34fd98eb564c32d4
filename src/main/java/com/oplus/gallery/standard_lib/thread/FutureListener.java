package com.oplus.gallery.standard_lib.thread;

/**
 * Called when a {@link ThreadPool} job has finished or was cancelled.
 */
public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
