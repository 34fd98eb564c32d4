/*
 * Declares a closeable ability that registers and unregisters IEventCallback share-event
 * listeners, singly or all at once.
 */
package com.oplus.gallery.framework.abilities.sharing;

import com.oplus.gallery.framework.abilities.sharing.nfc.IEventCallback;

import org.jetbrains.annotations.Nullable;

public interface IOneTouchSharingAbility extends AutoCloseable {
    /**
     * The callback is nullable per its annotation, so implementations must accept null.
     */
    void registerShareEvent(@Nullable IEventCallback callback);

    void unRegisterShareEvent(@Nullable IEventCallback callback);

    void unRegisterAllShareEvent();

    void unRegisterEvent();
}
