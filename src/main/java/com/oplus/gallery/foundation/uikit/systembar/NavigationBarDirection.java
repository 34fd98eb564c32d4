/*
 * Enumerates four screen sides plus UNKNOWN, and exposes them through one entry list built from
 * values() when the class loads.
 */
package com.oplus.gallery.foundation.uikit.systembar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NavigationBarDirection {
    UNKNOWN,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NavigationBarDirection> getEntries() {
        return $ENTRIES;
    }
}
