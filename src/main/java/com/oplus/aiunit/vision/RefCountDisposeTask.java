package com.oplus.aiunit.vision;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

public class RefCountDisposeTask implements Runnable {
    public final CompositeDisposable connection;
    public final ObservableRefCount refCounter;

    public RefCountDisposeTask(ObservableRefCount observableRefCount, CompositeDisposable compositeDisposable) {
        this.refCounter = observableRefCount;
        this.connection = compositeDisposable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The check and the swap both happen while holding lock d, and the finally block releases
        // the lock even if dispose throws.
        this.refCounter.d.lock();
        try {
            // If b was already replaced, the task belongs to an older connection; short-circuiting
            // then skips even the decrement.
            if (this.refCounter.b == this.connection && this.refCounter.c.decrementAndGet() == 0) {
                this.refCounter.b.dispose();
                this.refCounter.b = new CompositeDisposable();
            }
        } finally {
            this.refCounter.d.unlock();
        }
    }
}
