package com.oplus.gallery.business_lib.model.selection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NotifyState {
    PREVIEW,
    END;

    /**
     * Built once from values(), so getEntries() returns the same list instance on every call.
     */
    @NotNull
    private static final EnumEntries<NotifyState> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Returns a representation of an immutable list of all enum entries,
     * in the order they're declared.
     */
    @NotNull
    public static EnumEntries<NotifyState> getEntries() {
        return entries;
    }
}
