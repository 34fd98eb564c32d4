package com.oplus.gallery.framework.abilities.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * transform type
 */
public enum TransformType {
    /**
     * heif type
     */
    HEIF,
    /**
     * hdr video type
     */
    HDR_VIDEO;

    /**
     * Cached once from values(). Adding a transform type here also adds it to the list
     * getEntries() returns.
     */
    private static final EnumEntries<TransformType> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Get all entries of this enum.
     */
    @NotNull
    public static EnumEntries<TransformType> getEntries() {
        return ENTRIES;
    }
}
