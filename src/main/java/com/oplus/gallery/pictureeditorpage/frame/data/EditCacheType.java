package com.oplus.gallery.pictureeditorpage.frame.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the type of cache used in photo editing.
 *
 * Each enum constant represents a specific cache type:
 *
 * - [HDR_IMAGE]: Represents the cache type for High Dynamic Range (HDR) images.
 * - [PORTRAIT_BLUR_LHDR]: Represents the cache type for LHDR portrait blur images.
 * - [TEXTURE]: Represents the cache type for texture data.
 * - [OLIVE_PHOTO]: Represents the cache type for Olive photos.
 */
public enum EditCacheType {
    /**
     * Declaration order fixes each constant's ordinal and the order returned by getEntries.
     */
    HDR_IMAGE, PORTRAIT_BLUR_LHDR, TEXTURE, OLIVE_PHOTO;

    /**
     * Built once from values(), so every call to getEntries returns the same list.
     */
    private static final EnumEntries<EditCacheType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EditCacheType> getEntries() {
        return ENTRIES;
    }
}
