/*
 * Fixed crop aspect ratios, each stored as width divided by height, so RATIO_3X4 is 3 / 4 = 0.75
 * and RATIO_16X9 is 16 / 9, about 1.7778.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ClipRatio {
    /**
     * NaN marks no fixed ratio, and NaN never equals itself, so test it with Float.isNaN rather
     * than ==.
     */
    RATIO_ORIGINAL(Float.NaN),
    RATIO_1X1(1f),
    RATIO_3X4(0.75f),
    RATIO_4X3(1.3333333333F),
    RATIO_9X16(0.5625f),
    RATIO_16X9(1.7777777778F);

    private static final EnumEntries<ClipRatio> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final float value;

    public final float getValue() {
        return value;
    }

    ClipRatio(float value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<ClipRatio> getEntries() {
        return $ENTRIES;
    }
}
