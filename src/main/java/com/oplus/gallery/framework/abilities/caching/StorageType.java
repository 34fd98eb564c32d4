/*
 * Lists where cached data may live: memory only, disk only, or both. getEntries returns a list of
 * them built once from values().
 */
package com.oplus.gallery.framework.abilities.caching;

import com.oplus.gallery.framework.annotation.GalleryApp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存类型.
 *
 */
@GalleryApp
public enum StorageType {
    /** 仅内存。 */
    MEMORY_ONLY,
    /** 仅存储。 */
    DISK_ONLY,
    /** 内存和存储。 */
    MEMORY_AND_DISK;

    private static final EnumEntries<StorageType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<StorageType> getEntries() {
        return ENTRIES;
    }
}
