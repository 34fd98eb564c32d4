/*
 * Under the ref-count's lock, decrements its counter only while its current composite is still the
 * one captured at construction. Once the count reaches zero, it disposes that composite and
 * installs a fresh CompositeDisposable.
 */
package com.oplus.aiunit.vision;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.flowable.FlowableRefCount;

public class RefCountCleanupRunnable implements Runnable {

    public final FlowableRefCount refCount;

    public final CompositeDisposable disposable;

    public RefCountCleanupRunnable(FlowableRefCount flowableRefCount, CompositeDisposable compositeDisposable) {
        this.refCount = flowableRefCount;
        this.disposable = compositeDisposable;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.refCount.e.lock();
        try {
            // The identity check skips the decrement when the composite has already been replaced,
            // so a stale cleanup leaves the newer composite alone.
            if (this.refCount.c == this.disposable) {
                if (this.refCount.d.decrementAndGet() == 0) {
                    this.refCount.c.dispose();
                    this.refCount.c = new CompositeDisposable();
                }
            }
        } finally {
            this.refCount.e.unlock();
        }
    }
}
