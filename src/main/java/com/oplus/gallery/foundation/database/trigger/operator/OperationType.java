/*
 * Kinds of local row change that key the change-batch maps. getEntries returns one list, built
 * once from values() when the class loads.
 */
package com.oplus.gallery.foundation.database.trigger.operator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperationType {
    INSERT_LOCAL,
    DELETE_LOCAL,
    UPDATE_LOCAL;

    private static final EnumEntries<OperationType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OperationType> getEntries() {
        return ENTRIES;
    }
}
