/*
 * Two content kinds, micro thumbnail and preview thumbnail. Each is passed together with an int
 * load type to GifContentFactory's load, cancel and release methods.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GifContentType {
    MicroThumbnail,
    PreviewThumbnail;

    private static final EnumEntries<GifContentType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GifContentType> getEntries() {
        return $ENTRIES;
    }
}
