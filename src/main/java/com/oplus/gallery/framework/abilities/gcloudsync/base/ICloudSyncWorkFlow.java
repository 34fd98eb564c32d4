/*
 * Contract for one unit of cloud sync work: start runs it on a worker thread and must return a
 * non-null TaskResult, and stop is its worker-thread counterpart.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base;

import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.NotNull;

public interface ICloudSyncWorkFlow {
    @NotNull
    @WorkerThread
    TaskResult<?> start();

    @WorkerThread
    void stop();
}
