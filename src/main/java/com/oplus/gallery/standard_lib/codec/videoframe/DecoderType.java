/*
 * Enumerates the two decoder kinds, soft and hard, and exposes them through one cached Kotlin
 * EnumEntries list built from values().
 */
package com.oplus.gallery.standard_lib.codec.videoframe;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DecoderType {
    SOFT,
    HARD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DecoderType> getEntries() {
        return $ENTRIES;
    }
}
