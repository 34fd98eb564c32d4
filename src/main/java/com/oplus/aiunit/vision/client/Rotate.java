/*
 * Lists four rotations, each holding its angle in degrees (0, 90, 180 or 270), which getValue
 * returns; getEntries gives them as a list built once when the enum loads.
 */
package com.oplus.aiunit.vision.client;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Rotate {
    R_O(0),
    R_90(90),
    R_180(180),
    R_270(270);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    private Rotate(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<Rotate> getEntries() {
        return $ENTRIES;
    }
}
