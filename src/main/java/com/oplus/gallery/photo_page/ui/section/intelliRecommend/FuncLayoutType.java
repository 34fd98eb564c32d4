/*
 * Gives an item's position in a run of function entries, either alone, first, last or in between,
 * so each position can use a matching layout.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FuncLayoutType {
    /**
     * 单个条目展示
     */
    SINGLE,

    /**
     * 首项展示
     */
    START,

    /**
     * 末项展示
     */
    END,

    /**
     * 中间项展示
     */
    MIDDLE;

    @NotNull
    public static EnumEntries<FuncLayoutType> getEntries() {
        // Returns the shared $ENTRIES list, computed once from values().
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
