/*
 * Sort direction enum with two values, ascending and descending.
 */
package com.oplus.gallery.framework.abilities.data;

import com.oplus.gallery.framework.annotation.GalleryApp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 排序规则
 */
@GalleryApp
public enum Order {

    /**
     * 正（升）序
     */
    ASC,

    /**
     * 反（降）序
     */
    DESC;

    /**
     * Created once at class load from values(); getEntries hands back this same list each time.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Order> getEntries() {
        return ENTRIES;
    }
}
