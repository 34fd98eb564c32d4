package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Animation of watermark switch.
 *
 */
public enum WatermarkSwitchAnimType {
    /**
     * No watermark.
     */
    ANIM_NO_WATERMARK,

    /**
     * Watermark.
     */
    ANIM_NORMAL,

    /**
     * Privacy watermark.
     */
    ANIM_PRIVACY,

    /**
     * Watermark that adds a frame to front edge of the watermark.
     */
    ANIM_FRAME;

    /**
     * Built once. getEntries() returns ANIM_NO_WATERMARK, ANIM_NORMAL, ANIM_PRIVACY and ANIM_FRAME
     * in this order, matching ordinals 0 to 3.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkSwitchAnimType> getEntries() {
        return $ENTRIES;
    }
}
