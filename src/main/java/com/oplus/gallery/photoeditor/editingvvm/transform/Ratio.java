/*
 * Holds the crop aspect ratios as floats, most of them the first number divided by the second.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Ratio {
    /**
     * The values 0 and -1 mark free cropping and the original ratio, not real ratios. The others
     * are real, for example RATIO_16X9 is about 1.778.
     */
    RATIO_FREE(0f),
    RATIO_ORIGINAL(-1f),
    RATIO_1X1(1f),
    RATIO_4X3(4f / 3f),
    RATIO_3X4(3f / 4f),
    RATIO_16X9(16f / 9f),
    RATIO_9X16(9f / 16f),
    RATIO_3X2(3f / 2f),
    RATIO_2X3(2f / 3f),
    RATIO_MOVIE(12f / 5f);

    private static final EnumEntries<Ratio> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final float value;

    Ratio(float value) {
        this.value = value;
    }

    public final float getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<Ratio> getEntries() {
        return ENTRIES;
    }
}
