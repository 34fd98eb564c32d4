/*
 * Enumerates four named states for a drag interaction and exposes them through an EnumEntries list
 * that the static initializer builds once.
 */
package com.oplus.aiunit.vision;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DragState {
    HAND_UP,
    LONG_PRESS,
    PRE_DRAG,
    DRAG_CANCEL;

    @NotNull
    public static EnumEntries<DragState> getEntries() {
        return $ENTRIES;
    }

    static {
        DragState[] states = values();
        $ENTRIES = EnumEntriesKt.enumEntries(states);
    }

    @NotNull
    private static final EnumEntries<DragState> $ENTRIES;
}
