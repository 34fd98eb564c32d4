/*
 * A Handler that holds its target only through a WeakReference, so pending messages do not keep
 * the target alive. Subclasses implement the two-argument handleMessage, which receives the live
 * target. Once the target has been collected, messages are dropped with a warning.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.lang.ref.WeakReference;

public abstract class StaticHandler<T> extends Handler {
    private static final String TAG = "StaticHandler";

    public WeakReference<T> mRef;

    public StaticHandler(T t) {
        this.mRef = new WeakReference<>(t);
    }

    public StaticHandler(T t, Looper looper) {
        super(looper);
        this.mRef = new WeakReference<>(t);
    }

    public abstract void handleMessage(Message message, T t);

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        T t = this.mRef.get();
        if (t == null) {
            GLog.w(TAG, "mRef.get is null.");
            return;
        }
        handleMessage(message, t);
        // The base Handler method runs after the subclass handler, and only when the target was
        // still alive.
        super.handleMessage(message);
    }
}
