/*
 * Use kinds: UNKNOWN listed first, then insert, delete and update. getEntries returns one list
 * built once when the class loads.
 */
package com.oplus.gallery.foundation.database.trigger.operator.entry;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum UseType {
    UNKNOWN,
    INSERT,
    DELETE,
    UPDATE;

    private static final EnumEntries<UseType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<UseType> getEntries() {
        return ENTRIES;
    }
}
