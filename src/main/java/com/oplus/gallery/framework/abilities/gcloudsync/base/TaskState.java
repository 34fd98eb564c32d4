/*
 * Defines four task states, PENDING, STOP, RUNNING and FINISH; getEntries returns the entry list
 * built once from values().
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TaskState {
    PENDING,
    STOP,
    RUNNING,
    FINISH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TaskState> getEntries() {
        return $ENTRIES;
    }
}
