/*
 * Disposable that holds a non-null value in an AtomicReference. Disposing swaps the value to null
 * and hands the old value to onDisposed, at most once.
 */
package com.oplus.aiunit.vision;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ValueDisposable<T> extends AtomicReference<T> implements Disposable {
    private static final long serialVersionUID = 6537757548749041217L;

    public ValueDisposable(T value) {
        // Null is refused at construction because a null value is what marks the object as
        // disposed.
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    public abstract void onDisposed(T obj);

    @Override
    public final void dispose() {
        T obj;
        // The plain get skips the atomic swap once the object is disposed. getAndSet then lets
        // only one of several concurrent callers take the value, so onDisposed runs at most once.
        if (get() != null && (obj = getAndSet(null)) != null) {
            onDisposed(obj);
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
