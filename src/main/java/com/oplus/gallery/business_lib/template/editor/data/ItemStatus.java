package com.oplus.gallery.business_lib.template.editor.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Item download state, declared in order from DEFAULT through READY_LOAD and LOADING to
 * INSTALLING.
 */
public enum ItemStatus {
    /**
     * The item is in its default state.
     */
    DEFAULT,

    /**
     * The item is ready to download.
     */
    READY_LOAD,

    /**
     * The item is currently downloading.
     */
    LOADING,

    /**
     * The item is currently installing.
     */
    INSTALLING;

    /**
     * Built once in declaration order; every getEntries() call returns this same object.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ItemStatus> getEntries() {
        return $ENTRIES;
    }
}
