package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Transform sub page states: one entry state and two ways out, cancel or confirm.
 */
public enum SubPageState {
    /**
     * Enter the Transform Sub Page.
     */
    ENTER,
    /**
     * Cancel exit the Transform Sub Page.
     */
    CANCEL_EXIT,
    /**
     * Confirm exit the Transform Sub Page.
     */
    CONFIRM_EXIT;

    private static final EnumEntries<SubPageState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SubPageState> getEntries() {
        return ENTRIES;
    }
}
