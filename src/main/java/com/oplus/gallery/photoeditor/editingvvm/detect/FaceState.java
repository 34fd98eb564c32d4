/*
 * Holds three face states, UNKNOWN, FACE and NO_FACE; getEntries returns a cached EnumEntries that
 * is built once from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.detect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FaceState {
    UNKNOWN, FACE, NO_FACE;

    @NotNull
    public static EnumEntries<FaceState> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(FaceState.values());
}
