/*
 * Lists compression quality levels from lossless down to low, so the ordinal rises as quality
 * drops. getEntries returns a cached Kotlin EnumEntries view.
 */
package com.oplus.gallery.foundation.codec;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CompressQuality {
    // 无损
    LOSSLESS,
    // 高质量
    HIGH_QUALITY,
    // 中等质量
    MIDDLE_QUALITY,
    // 低质量
    LOW_QUALITY;

    @NotNull
    public static EnumEntries<CompressQuality> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
