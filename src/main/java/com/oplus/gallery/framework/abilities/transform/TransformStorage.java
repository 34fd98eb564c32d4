package com.oplus.gallery.framework.abilities.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * transform storage type
 */
public enum TransformStorage {
    /**
     * cache storage
     */
    CACHE,
    /**
     * file storage
     */
    FILE;

    /**
     * Cached once from values(), so getEntries() hands back the same list of CACHE and FILE on
     * every call.
     */
    private static final EnumEntries<TransformStorage> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Get all entries of this enum.
     */
    @NotNull
    public static EnumEntries<TransformStorage> getEntries() {
        return ENTRIES;
    }
}
