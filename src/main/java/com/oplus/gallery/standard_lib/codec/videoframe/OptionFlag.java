/*
 * Declares four option constants, three of them suffixed SYNC and one plain closest, in
 * declaration order, and getEntries hands back the same EnumEntries list built once from values().
 */
package com.oplus.gallery.standard_lib.codec.videoframe;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OptionFlag {
    OPTION_PREVIOUS_SYNC,
    OPTION_NEXT_SYNC,
    OPTION_CLOSEST_SYNC,
    OPTION_CLOSEST;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OptionFlag> getEntries() {
        return $ENTRIES;
    }
}
