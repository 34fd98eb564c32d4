/*
 * Enumerates two navigation modes, virtual keys and gestures; getEntries returns one shared list
 * built once from values().
 */
package com.oplus.gallery.foundation.uikit.systembar;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NavigationMode {
    VIRTUAL_KEY,
    GESTURE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NavigationMode> getEntries() {
        return $ENTRIES;
    }
}
