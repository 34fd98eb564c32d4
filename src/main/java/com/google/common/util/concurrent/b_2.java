/*
 * Runnable that dispatches run by its kind code to one of five static helpers, casting the stored
 * object b to the type that helper expects.
 */
package com.google.common.util.concurrent;

import java.io.Closeable;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    public b_2(Object receiver, int kind) {
        this.a = kind;
        this.b = receiver;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 pick the service, adapter, callable and closeable helpers; any other value
        // falls through to Futures.a, so the stored object must then be a Future.
        switch (this.a) {
            case 0:
                AbstractExecutionThreadService$1.a((AbstractExecutionThreadService$1) this.b);
                return;
            case 1:
                JdkFutureAdapters.ListenableFutureAdapter.a((JdkFutureAdapters.ListenableFutureAdapter) this.b);
                return;
            case 2:
                WrappingExecutorService.a((Callable) this.b);
                return;
            case 3:
                ClosingFuture.a((Closeable) this.b);
                return;
            default:
                Futures.a((Future) this.b);
                return;
        }
    }
}
