/*
 * Kinds of corner tip an editor item can carry: NONE, BATE or SPRING_FESTIVAL.
 */
package com.oplus.gallery.business_lib.template.editor.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CornerTipType {
    /**
     * No corner tip.
     */
    NONE,

    BATE,

    /**
     * Spring festival.
     */
    SPRING_FESTIVAL;

    /**
     * Built once from values() when the class loads; getEntries returns this same list each time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CornerTipType> getEntries() {
        return $ENTRIES;
    }
}
