/*
 * Three source kinds, in declaration order IMAGE, VIDEO, OLIVE.
 */
package com.oplus.gallery.timelinepage.slotcarouse;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SourceType {
    IMAGE,
    VIDEO,
    OLIVE;

    @NotNull
    public static EnumEntries<SourceType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values() in that order; getEntries returns this same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
