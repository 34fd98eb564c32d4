/*
 * Lists the two background colours a spring festival watermark can take, RED and GOLD, with a
 * cached entry list.
 */
package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Type of background colors Spring Festive
 *
 */
public enum SpringFestivalBgColor {
    RED,
    GOLD;

    /**
     * Built once from values(), so getEntries returns this same list on every call, in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SpringFestivalBgColor> getEntries() {
        return $ENTRIES;
    }
}
