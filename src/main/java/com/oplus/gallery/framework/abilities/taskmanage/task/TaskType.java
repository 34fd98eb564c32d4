package com.oplus.gallery.framework.abilities.taskmanage.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * task type definition
 */
public enum TaskType {
    /**
     * task is data base type
     */
    DB;

    /**
     * Built once from values() so that getEntries() returns one shared list instead of a fresh
     * array.
     */
    private static final EnumEntries<TaskType> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Get all entries of this enum.
     */
    @NotNull
    public static EnumEntries<TaskType> getEntries() {
        return ENTRIES;
    }
}
