/*
 * Disposable that holds a Future and, in onDisposed, cancels it. allowInterrupt is passed straight
 * to Future.cancel, so true may interrupt a thread that is already running the task.
 */
package com.oplus.aiunit.vision;

import java.util.concurrent.Future;

public final class FutureCancelDisposable extends ReferenceDisposable<Future<?>> {
    private static final long serialVersionUID = 6545242830671168775L;
    private final boolean allowInterrupt;

    public FutureCancelDisposable(Future<?> future, boolean allowInterrupt) {
        super(future);
        this.allowInterrupt = allowInterrupt;
    }

    @Override
    public void onDisposed(Future<?> future) {
        future.cancel(this.allowInterrupt);
    }
}
