/*
 * Supplies the tracking context for a photo: media item, calling page and back title, which may be
 * null, and a window state, which is never null.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPictureTrack {

    @Nullable
    MediaItem trackMediaItem();

    @Nullable
    String trackCallPage();

    @Nullable
    String trackBackTitle();

    @NotNull
    String trackWindowState();
}
