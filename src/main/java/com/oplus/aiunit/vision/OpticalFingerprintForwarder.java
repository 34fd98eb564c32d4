/*
 * IntConsumer that hands each value to an optical fingerprint listener callback.
 */
package com.oplus.aiunit.vision;

import com.oplus.compat.fingerprint.FingerprintManagerNative;

import java.util.function.IntConsumer;

public final class OpticalFingerprintForwarder implements IntConsumer {
    /**
     * Stored as Object and cast on every accept, so a listener of the wrong type fails only on the
     * first call.
     */
    public final Object listener;

    public OpticalFingerprintForwarder(Object listener, int mode) {
        this.listener = listener;
    }

    @Override // java.util.function.IntConsumer
    public final void accept(int value) {
        ((FingerprintManagerNative.OpticalFingerprintListenerCallbackNative) this.listener).onOpticalFingerprintUpdate(value);
    }
}
