/*
 * Lists three decoder vendor constants in declaration order, and getEntries returns one
 * EnumEntries list built from values() when the class loads.
 */
package com.oplus.gallery.standard_lib.codec.videoframe;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DecoderVendor {
    SYSTEM,
    TBL,
    MEICAM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DecoderVendor> getEntries() {
        return $ENTRIES;
    }
}
