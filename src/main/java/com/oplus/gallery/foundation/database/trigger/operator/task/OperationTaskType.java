/*
 * Two task kinds, album-set sync and rename sync, returned by IOperationTask.getType. getEntries
 * returns one list built once from values().
 */
package com.oplus.gallery.foundation.database.trigger.operator.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperationTaskType {
    ALBUM_SET_SYNC,
    RENAME_SYNC;

    private static final EnumEntries<OperationTaskType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OperationTaskType> getEntries() {
        return ENTRIES;
    }
}
