package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Watermark error codes during file parsing.
 *
 */
public enum WatermarkCode {
    /**
     * Succeeded, obtains the watermark background.
     */
    DRAW_BACKGROUND,

    /**
     * The size of image is too large. (StreetImage)
     */
    DRAW_BACKGROUND_EXCEED_LIMIT,

    /**
     * The watermark content is displayed. (Necessary for rendering)
     */
    DRAW_CONTENT,

    /**
     * Deletes a watermark.
     */
    REMOVE_WATERMARK,

    /**
     * Adds a watermark.
     */
    ADD_WATERMARK;

    /**
     * Entries follow declaration order. Inserting a code in the middle shifts the ordinal of every
     * later code, so append new codes at the end wherever ordinals are stored.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkCode> getEntries() {
        return $ENTRIES;
    }
}
