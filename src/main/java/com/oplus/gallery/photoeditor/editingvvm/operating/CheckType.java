/*
 * Two scopes for checking records, a sub-effect check or a full check. getEntries returns both
 * constants as a list built once.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CheckType {
    SUB_EFFECT_CHECK,
    ALL_CHECK;

    private static final EnumEntries<CheckType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CheckType> getEntries() {
        return $ENTRIES;
    }
}
