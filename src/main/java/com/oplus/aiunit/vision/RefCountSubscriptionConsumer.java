/*
 * Receives the upstream connection Disposable of a FlowableRefCount, adds it to the
 * CompositeDisposable in c, and subscribes the waiting Subscriber through a connection subscriber
 * that carries a disconnect action. The finally block calls unlock and clears the subscribing flag
 * even when subscribing throws.
 */
package com.oplus.aiunit.vision;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowableRefCount;

import java.util.concurrent.atomic.AtomicBoolean;

import org.reactivestreams.Subscriber;

/**
 * Subscribes the waiting subscriber once the upstream connection is available.
 */
public class RefCountSubscriptionConsumer implements Consumer {
    public final FlowableRefCount refCount;
    public final Subscriber subscriber;
    public final AtomicBoolean subscribing;

    public RefCountSubscriptionConsumer(FlowableRefCount flowableRefCount, Subscriber subscriber, AtomicBoolean atomicBoolean) {
        this.refCount = flowableRefCount;
        this.subscriber = subscriber;
        this.subscribing = atomicBoolean;
    }

    @Override
    public void accept(Object obj) throws Exception {
        Disposable connection = (Disposable) obj;
        try {
            this.refCount.c.add(connection);
            FlowableRefCount refCount = this.refCount;
            Subscriber subscriber = this.subscriber;
            // The same CompositeDisposable instance is captured for both the disconnect runnable
            // and the connection subscriber, so both act on the set that exists at this moment.
            CompositeDisposable currentBase = refCount.c;
            Disposable disconnect = Disposables.fromRunnable(new RefCountDisconnectRunnable(refCount, currentBase));
            FlowableRefCount.a_2 connectionSubscriber = refCount.new a_2(subscriber, currentBase, disconnect);
            // onSubscribe is delivered before subscribing upstream, so the subscriber holds its
            // Subscription before any item can arrive.
            subscriber.onSubscribe(connectionSubscriber);
            refCount.b.subscribe(connectionSubscriber);
        } finally {
            this.refCount.e.unlock();
            this.subscribing.set(false);
        }
    }
}
