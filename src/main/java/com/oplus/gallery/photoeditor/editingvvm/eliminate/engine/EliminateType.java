/*
 * Three eliminate kinds; getEntries returns one EnumEntries list, built once from values() at
 * class load and shared by every call.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EliminateType {
    AI,
    MANUAL,
    PASSERBY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EliminateType> getEntries() {
        return $ENTRIES;
    }
}
