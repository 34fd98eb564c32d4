/*
 * Base class for RxJava 2 Flowable operators built on a single upstream Publisher. The constructor
 * rejects a null source with NullPointerException "source is null", and source() returns that same
 * reference. Subclasses still supply subscribeActual.
 */
package com.oplus.aiunit.vision;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.HasUpstreamPublisher;

import org.reactivestreams.Publisher;

public abstract class UpstreamPublisherFlowable<T, R> extends Flowable<R> implements HasUpstreamPublisher<T> {
    public final Publisher<T> source;

    public UpstreamPublisherFlowable(Publisher<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }

    @Override // io.reactivex.internal.fuseable.HasUpstreamPublisher
    public final Publisher<T> source() {
        return this.source;
    }
}
