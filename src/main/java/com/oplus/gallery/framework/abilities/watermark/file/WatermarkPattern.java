package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Types of watermarks.
 *
 */
public enum WatermarkPattern {
    /**
     * Message watermark.
     */
    PATTERN_NORMAL,

    /**
     * Frame watermark.
     */
    PATTERN_FRAME,

    /**
     * Street view watermark.
     */
    PATTERN_STREET,

    /**
     * Lonely planet watermark.
     */
    PATTERN_LONELY_PLANET,

    /**
     * Privacy Watermarks.
     */
    PATTERN_PRIVACY,

    /**
     * No watermark.
     */
    PATTERN_NO_WATERMARK,

    /**
     * Watermark applied to the labels of Hyperimage.
     */
    PATTERN_COLOR,

    /**
     * Spring festival watermark.
     */
    PATTERN_SPRING_FESTIVAL,

    /**
     * The watermark of ai master Editing Photos
     */
    PATTERN_AI_MASTER;

    /**
     * Nine patterns with ordinals 0 to 8, in declaration order. Reordering changes both ordinal()
     * and the order of getEntries(), so any code that stores or compares ordinals must be kept in
     * step.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkPattern> getEntries() {
        return $ENTRIES;
    }
}
