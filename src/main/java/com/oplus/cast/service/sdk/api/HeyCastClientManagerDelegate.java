/*
 * Declares two no-argument callbacks, onOpen and onClose, for implementers.
 */
package com.oplus.cast.service.sdk.api;

public interface HeyCastClientManagerDelegate {
    void onOpen();
    void onClose();
}
