/*
 * A Handler that holds its target only through a weak reference, so queued messages do not keep
 * the target alive. Subclasses implement the two-argument handleMessage, which is given the target
 * and runs only while the target is still reachable; messages arriving after it has been collected
 * are dropped.
 */
package com.heytap.cloud.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    public final WeakReference<T> reference;

    public WeakHandler(Looper looper, T target) {
        super(looper);
        reference = new WeakReference<>(target);
    }

    public WeakHandler(T target) {
        super();
        reference = new WeakReference<T>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        T t = reference.get();
        if (null == t) {
            return;
        }
        handleMessage(msg, t);
    }

    public abstract void handleMessage(Message msg, T t);
}
