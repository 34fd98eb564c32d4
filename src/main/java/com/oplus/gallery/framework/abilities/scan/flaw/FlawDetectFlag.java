/*
 * Enumerates the three possible outcomes of a flaw detection (not recommended, recommended,
 * undetected) and returns them through one entry list built once.
 */
package com.oplus.gallery.framework.abilities.scan.flaw;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlawDetectFlag {
    NOT_RECOMMEND,
    RECOMMEND,
    UNDETECTED;

    @NotNull
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FlawDetectFlag> getEntries() {
        return $ENTRIES;
    }
}
