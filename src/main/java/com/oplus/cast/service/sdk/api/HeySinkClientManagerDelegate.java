/*
 * Receives HeySinkClientManager's onOpen after the sink service connects and onClose after it
 * disconnects.
 */
package com.oplus.cast.service.sdk.api;

public interface HeySinkClientManagerDelegate {
    void onOpen();
    void onClose();
}
