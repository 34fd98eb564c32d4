/*
 * Three sync operations, insert, update and delete, also exposed as a cached EnumEntries list.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SyncOperation {
    INSERT,
    UPDATE,
    DELETE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SyncOperation> getEntries() {
        return $ENTRIES;
    }
}
