package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Location of a watermark.
 *
 */
public enum WatermarkPosition {

    /**
     * Upper-left corner of the image.
     */
    LEFT_TOP,

    /**
     * Lower-left corner of the image.
     */
    LEFT_BOTTOM,

    /**
     * Middle of the image.
     */
    CENTER,

    /**
     * Middle of the image bottom.
     */
    BOTTOM,

    /**
     * Upper-right corner of the image.
     */
    RIGHT_TOP,

    /**
     * Lower-right corner of the image.
     */
    RIGHT_BOTTOM;

    /**
     * The declaration order matches WatermarkBitmapKt OVERLAY_POSITION_LEFT_TOP through
     * OVERLAY_POSITION_RIGHT_BOTTOM (0 to 5), so ordinals line up with those codes.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkPosition> getEntries() {
        return $ENTRIES;
    }
}
