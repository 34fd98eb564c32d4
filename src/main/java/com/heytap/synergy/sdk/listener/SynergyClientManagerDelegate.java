/*
 * Declares two no-argument notifications, onOpen and onClose.
 */
package com.heytap.synergy.sdk.listener;

public interface SynergyClientManagerDelegate {

    void onOpen();

    void onClose();
}
