/*
 * Lists the quality levels that stored cache data may be kept at, from lossless down to no
 * preference. getEntries returns a list of them built once from values().
 */
package com.oplus.gallery.framework.abilities.caching;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 存储质量.
 *
 */
public enum StorageQuality {
    /** 无损。 */
    LOSSLESS,
    /** 高质量。 */
    HIGH_QUALITY,
    /** 中等质量。 */
    MIDDLE_QUALITY,
    /** 低质量。 */
    LOW_QUALITY,
    /** 无所谓。 */
    NOT_CARE;

    private static final EnumEntries<StorageQuality> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<StorageQuality> getEntries() {
        return ENTRIES;
    }
}
