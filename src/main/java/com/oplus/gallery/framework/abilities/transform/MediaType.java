package com.oplus.gallery.framework.abilities.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * media type
 */
public enum MediaType {
    /**
     * heif type
     */
    HEIF,

    /**
     * hlg type
     */
    HLG,

    /**
     * dolby type
     */
    DOLBY;

    /**
     * Built once from values(). Entries keep declaration order HEIF, HLG, DOLBY, so reordering the
     * constants changes this list.
     */
    private static final EnumEntries<MediaType> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Get all entries of this enum.
     */
    @NotNull
    public static EnumEntries<MediaType> getEntries() {
        return ENTRIES;
    }
}
