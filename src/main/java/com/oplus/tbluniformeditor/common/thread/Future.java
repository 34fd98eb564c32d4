/*
 * Handle for an asynchronous result that can be cancelled, polled, awaited or read; getJob returns
 * null unless an implementation overrides it.
 */
package com.oplus.tbluniformeditor.common.thread;

import kotlinx.coroutines.Job;

public interface Future<T> {

    void cancel();

    T get();

    boolean isCancelled();

    boolean isDone();

    void waitDone();

    default Job getJob() {
        return null;
    }
}
