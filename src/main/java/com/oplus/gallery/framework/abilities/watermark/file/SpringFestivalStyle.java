/*
 * Lists the three spring festival watermark styles, GREETING, LOTS and CUSTOM, with a cached entry
 * list.
 */
package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Style of spring festival watermark.
 *
 */
public enum SpringFestivalStyle {
    GREETING,
    LOTS,
    CUSTOM;

    /**
     * Built once from values(), so getEntries returns this same list on every call, in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SpringFestivalStyle> getEntries() {
        return $ENTRIES;
    }
}
