/*
 * Runnable that calls onSuccess on the held WiFi action listener when run, so the success callback
 * fires on whichever thread runs the task.
 */
package com.oplus.aiunit.vision;

import com.oplus.compat.net.wifi.WifiManagerNative;

public final class WifiActionSuccessTask implements Runnable {
    public final WifiManagerNative.ActionListenerNative listener;
    public final int kind;

    public WifiActionSuccessTask(WifiManagerNative.ActionListenerNative actionListenerNative, int kind) {
        this.kind = kind;
        this.listener = actionListenerNative;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The switch has only a default branch, so the kind value never changes the outcome.
        switch (this.kind) {
            default:
                this.listener.onSuccess();
                return;
        }
    }
}
