/*
 * A Handler bound to a given Looper that turns every message it receives into an
 * onConnectionSucceed callback on that looper's thread.
 */
package com.oplus.aiunit.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

public final class ConnectionHandler extends Handler {
    public final OnConnectionSucceedListener listener;

    public ConnectionHandler(Looper looper, OnConnectionSucceedListener onConnectionSucceedListener) {
        super(looper);
        this.listener = onConnectionSucceedListener;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        OnConnectionSucceedListener onConnectionSucceedListener = this.listener;
        // The message's what and payload are never examined. A null listener makes delivery do
        // nothing rather than fail.
        if (onConnectionSucceedListener != null) {
            onConnectionSucceedListener.onConnectionSucceed();
        }
    }
}
