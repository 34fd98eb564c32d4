/*
 * Lists the three watermark text sizes, SMALL, MEDIUM and LARGE, with a cached entry list.
 */
package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Text Size of  watermark .
 *
 */
public enum WatermarkTextSize {
    SMALL,
    MEDIUM,
    LARGE;

    /**
     * Built once from values(), so getEntries returns the same list each call; the ordinals run 0
     * to 2 in this order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkTextSize> getEntries() {
        return $ENTRIES;
    }
}
