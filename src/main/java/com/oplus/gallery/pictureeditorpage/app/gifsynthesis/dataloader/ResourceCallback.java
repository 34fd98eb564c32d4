/*
 * Receives the resource key once a load finishes. The key may be null, so check it.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader;

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;

import org.jetbrains.annotations.Nullable;

public interface ResourceCallback {
    void onLoaded(@Nullable final ResourceKey key);
}
