package com.oplus.gallery.framework.abilities.sharing.nfc;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * Carries scene, share type and count as mutable state alongside the NFC event callbacks.
 */
public interface IEventCallback {

    int getScene();

    void setScene(int scene);

    int getShareType();

    void setShareType(int shareType);

    int getCount();

    void setCount(int count);

    boolean onTransmitPreparing();

    void onTransmitReady(@NotNull Bundle bundle);

    /**
     * Notification failure callback.
     */
    void onError(int errorCode);

    /**
     * Notify callback, indicating that the application has registered request callbacks.
     */
    void onRegistered(boolean success);
}
