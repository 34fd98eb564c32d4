/*
 * Lists the two cache formats, JSON and byte array, and exposes them as a Kotlin EnumEntries list
 * built once from values().
 */
package com.oplus.gallery.framework.abilities.download.networkrequest;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 数据缓存类型
 */
public enum CacheType {
    JSON,
    BYTEARRAY;

    private static final EnumEntries<CacheType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CacheType> getEntries() {
        return ENTRIES;
    }
}
