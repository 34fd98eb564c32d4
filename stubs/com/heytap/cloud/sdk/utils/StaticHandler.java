// Stand-in for the cloud app SDK's handler that holds its owner weakly and skips messages once
// the owner is gone.
package com.heytap.cloud.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class StaticHandler<T> extends Handler {
    private final java.lang.ref.WeakReference<T> owner;

    public StaticHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new java.lang.ref.WeakReference<>(owner);
    }

    public StaticHandler(T owner) {
        this(owner, Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message message) {
        T t = owner.get();
        if (t != null) {
            handleMessage(message, t);
        }
    }

    public abstract void handleMessage(Message message, T owner);
}
