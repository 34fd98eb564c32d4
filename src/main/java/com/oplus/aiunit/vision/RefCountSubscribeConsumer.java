/*
 * Finishes a reference-counted subscription once the upstream connection's disposable arrives. It
 * records that disposable in refCount.b, and builds a child that disposes through a
 * RefCountDisposeTask over the same composite. It then hands that child to the observer and
 * subscribes refCount.a to it.
 */
package com.oplus.aiunit.vision;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import java.util.concurrent.atomic.AtomicBoolean;

public class RefCountSubscribeConsumer implements Consumer {

    public final ObservableRefCount refCount;
    public final Observer observer;
    public final AtomicBoolean subscribing;

    public RefCountSubscribeConsumer(ObservableRefCount observableRefCount, Observer observer, AtomicBoolean atomicBoolean) {
        this.refCount = observableRefCount;
        this.observer = observer;
        this.subscribing = atomicBoolean;
    }

    @Override
    public void accept(Object object) throws Exception {
        Disposable disposable = (Disposable) object;
        ObservableRefCount observableRefCount;
        Observer observer;
        Disposable fromRunnable;
        ObservableRefCount.a_2 refConnection;
        try {
            this.refCount.b.add(disposable);
            observableRefCount = this.refCount;
            observer = this.observer;
            CompositeDisposable compositeDisposable = observableRefCount.b;
            fromRunnable = Disposables.fromRunnable(new RefCountDisposeTask(observableRefCount, compositeDisposable));
            refConnection = observableRefCount.new a_2(observer, compositeDisposable, fromRunnable);
            // The observer receives its disposable before the upstream subscription starts, so it
            // can dispose before any event arrives.
            observer.onSubscribe(refConnection);
            observableRefCount.a.subscribe(refConnection);
        } finally {
            this.refCount.d.unlock();
            this.subscribing.set(false);
        }
    }
}
