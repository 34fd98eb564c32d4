package com.oplus.gallery.framework.abilities.sharing.channel;

import android.net.Uri;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the uris to be shared through Nfc.
 *
 */
public interface NfcDataAdapter {

    /**
     * Must never return null; return an empty list when there is nothing to share.
     */
    @NotNull
    List<Uri> onGetShareUris();
}
