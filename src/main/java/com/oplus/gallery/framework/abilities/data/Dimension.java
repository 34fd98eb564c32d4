/*
 * Enum of data dimensions, holding only DateTaken.
 */
package com.oplus.gallery.framework.abilities.data;

import com.oplus.gallery.framework.annotation.GalleryApp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 数据维度
 */
@GalleryApp
public enum Dimension {

    DateTaken;

    /**
     * Built once from values(), so getEntries returns the same shared list on every call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Dimension> getEntries() {
        return ENTRIES;
    }
}
