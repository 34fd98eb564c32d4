package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Types of extension watermarks.
 *
 */
public enum SubWatermarkType {
    /**
     * No additional watermarks.
     */
    SUB_WATERMARK_DEFAULT(0),

    /**
     * The additional watermark is displayed only in HyperImage.
     */
    SUB_WATERMARK_HYPEIMAGE(1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * This explicit code is kept apart from ordinal(), so reordering the constants leaves it
     * unchanged: 0 for default and 1 for HyperImage.
     */
    private final int value;

    SubWatermarkType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<SubWatermarkType> getEntries() {
        return $ENTRIES;
    }
}
