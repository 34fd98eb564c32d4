/*
 * Lists three cache targets and keeps them in one entries list, in declaration order.
 */
package com.oplus.gallery.framework.editingability.cache;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 允许设置的调用缓存类型
 */
public enum CacheType {
    RAM,
    DISK,
    GPU;

    /**
     * Built once from values(), so every getEntries call returns this same list.
     */
    private static final EnumEntries<CacheType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CacheType> getEntries() {
        return entries;
    }
}
