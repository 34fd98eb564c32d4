/*
 * Lists the transition states: UNINITIALIZED, then a start and an end state for both enter and
 * exit. getEntries returns one entries list cached from values(), in declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TransitionState {
    UNINITIALIZED,
    ENTER_START,
    ENTER_END,
    EXIT_START,
    EXIT_END;

    private static final EnumEntries<TransitionState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TransitionState> getEntries() {
        return ENTRIES;
    }
}
