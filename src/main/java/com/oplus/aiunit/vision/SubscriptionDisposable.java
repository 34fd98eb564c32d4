/*
 * Disposable wrapper around a reactive-streams Subscription whose onDisposed hook cancels the held
 * subscription.
 */
package com.oplus.aiunit.vision;

import org.reactivestreams.Subscription;

public final class SubscriptionDisposable extends ValueDisposable<Subscription> {
    /**
     * Pins the serialization version id instead of letting Java compute one.
     */
    private static final long serialVersionUID = -707001650852963139L;

    public SubscriptionDisposable(Subscription subscription) {
        super(subscription);
    }

    @Override
    public void onDisposed(Subscription subscription) {
        subscription.cancel();
    }
}
