/*
 * Lets an NfcDataAdapter, which supplies the Uris to share, be registered and unregistered for an
 * Activity.
 */
package com.oplus.gallery.framework.abilities.sharing.channel;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface INfcChannel {
    void registerDataAdapter(@NotNull Activity activity, @NotNull NfcDataAdapter adapter);

    void unregisterDataAdapter(@NotNull Activity activity, @NotNull NfcDataAdapter adapter);
}
