package com.oplus.gallery.framework.abilities.cast;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * {@link CastType} defines enums. represent the supported casting protocol types.
 */
public enum CastType {
    HEY_CAST_OAF,

    DLNA,

    PRESENTATION;

    /**
     * Built once from values(), so entry order is declaration order. Reordering the constants
     * changes it.
     */
    @NotNull
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CastType> getEntries() {
        return ENTRIES;
    }
}
