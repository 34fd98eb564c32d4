/*
 * Runnable that reports a service connection phase to a callback. Kind 0 calls onServiceConnect,
 * and any other kind calls onServiceConnecting.
 */
package com.oplus.aiunit.vision;

import com.oplus.aiunit.core.callback.ConnectionCallback;
import com.oplus.aiunit.core.service.ServiceManager;

public final class ServiceConnectRunnable implements Runnable {
    public final int kind;
    public final ConnectionCallback callback;

    public ServiceConnectRunnable(ConnectionCallback connectionCallback, int i) {
        this.kind = i;
        this.callback = connectionCallback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ConnectionCallback connectionCallback = this.callback;
                ServiceManager.Companion companion = ServiceManager.Companion;
                // A null callback makes either kind do nothing, so the runnable can be posted
                // without checking the callback first.
                if (connectionCallback != null) {
                    connectionCallback.onServiceConnect();
                    return;
                }
                return;
            default:
                ConnectionCallback connectingCallback = this.callback;
                ServiceManager.Companion connectingCompanion = ServiceManager.Companion;
                if (connectingCallback != null) {
                    connectingCallback.onServiceConnecting();
                    return;
                }
                return;
        }
    }
}
