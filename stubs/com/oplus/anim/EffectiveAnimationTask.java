// Stand-in for the outside animation library's load task: runs a Callable on a worker thread and
// hands its result to the listeners (a) or its error to the failure listeners (b) on the main
// thread. d holds the result once there is one.
package com.oplus.anim;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Any Throwable from the Callable becomes an error result, and setResult throws if a result is
 * already stored. A listener added after the main-thread notification gets the stored value or
 * error at once; one added before then waits for it.
 */
public class EffectiveAnimationTask<T> {
    public static Executor EXECUTOR = Executors.newCachedThreadPool();

    public final Set<EffectiveAnimationListener<T>> a = new LinkedHashSet<>();
    public final Set<EffectiveAnimationListener<Throwable>> b = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public volatile EffectiveAnimationResult<T> d = null;
    private boolean notified = false;

    public EffectiveAnimationTask(final Callable<EffectiveAnimationResult<T>> callable) {
        EXECUTOR.execute(() -> {
            EffectiveAnimationResult<T> result;
            try {
                result = callable.call();
            } catch (Throwable e) {
                result = new EffectiveAnimationResult<>(e);
            }
            setResult(result);
        });
    }

    private void setResult(EffectiveAnimationResult<T> result) {
        if (d != null) {
            throw new IllegalStateException("A task may only be set once.");
        }
        d = result;
        handler.post(this::notifyListeners);
    }

    private synchronized void notifyListeners() {
        EffectiveAnimationResult<T> result = d;
        if (result == null) {
            return;
        }
        notified = true;
        if (result.getValue() != null) {
            for (EffectiveAnimationListener<T> listener : new ArrayList<>(a)) {
                listener.onResult(result.getValue());
            }
        } else {
            for (EffectiveAnimationListener<Throwable> listener : new ArrayList<>(b)) {
                listener.onResult(result.getException());
            }
        }
    }

    public synchronized EffectiveAnimationTask<T> addListener(EffectiveAnimationListener<T> listener) {
        EffectiveAnimationResult<T> result = d;
        if (notified && result != null && result.getValue() != null) {
            listener.onResult(result.getValue());
        }
        a.add(listener);
        return this;
    }

    public synchronized EffectiveAnimationTask<T> addFailureListener(EffectiveAnimationListener<Throwable> listener) {
        EffectiveAnimationResult<T> result = d;
        if (notified && result != null && result.getException() != null) {
            listener.onResult(result.getException());
        }
        b.add(listener);
        return this;
    }
}
