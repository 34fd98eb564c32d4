/*
 * Forwards an Integer it is given to the stored Wi-Fi action listener's onFailure, whatever the
 * variant.
 */
package com.oplus.aiunit.vision;

import com.oplus.compat.net.wifi.WifiManagerNative;

import java.util.function.Consumer;

public final class WifiActionFailureConsumer implements Consumer {
    public final int variant;
    public final WifiManagerNative.ActionListenerNative listener;

    public WifiActionFailureConsumer(WifiManagerNative.ActionListenerNative actionListenerNative, int variant) {
        this.variant = variant;
        this.listener = actionListenerNative;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // A null argument throws NullPointerException on unboxing, and a non-Integer throws
        // ClassCastException.
        int intValue = ((Integer) obj).intValue();
        this.listener.onFailure(intValue);
    }
}
