/*
 * Declares a closeable ability that scans media items for pass info. Single-item detection takes
 * an optional bitmap and may return null, and list detection returns a non-null list. Other
 * methods look up, update after a click, or clear cached results.
 */
package com.oplus.gallery.framework.abilities.scan.googlepassscan;

import android.graphics.Bitmap;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGooglePassScanAbility extends AutoCloseable {
    void clearMemoryCache();

    @Nullable
    GooglePassScanInfo detect(@NotNull MediaItem mediaItem, @Nullable Bitmap bitmap);

    @NotNull
    List<GooglePassScanInfo> detect(@NotNull List<? extends MediaItem> list);

    @Nullable
    GooglePassScanInfo getCacheByMediaItem(@NotNull MediaItem mediaItem);

    boolean updateClickedMediaExtCache(@NotNull MediaItem mediaItem, @NotNull GooglePassScanInfo googlePassScanInfo);
}
