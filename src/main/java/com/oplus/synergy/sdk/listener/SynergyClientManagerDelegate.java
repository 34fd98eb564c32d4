/*
 * Two no-argument callbacks, onOpen and onClose, with no return value.
 */
package com.oplus.synergy.sdk.listener;

public interface SynergyClientManagerDelegate {
    void onClose();

    void onOpen();
}
