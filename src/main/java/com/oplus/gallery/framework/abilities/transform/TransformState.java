package com.oplus.gallery.framework.abilities.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * transform state
 */
public enum TransformState {
    /**
     * idle
     */
    IDLE,
    /**
     * start
     */
    START,
    /**
     * cancel
     */
    CANCEL,
    /**
     * finished
     */
    FINISHED;

    /**
     * Cached from values() in declaration order IDLE, START, CANCEL, FINISHED; reordering the
     * constants changes both ordinal() and this list.
     */
    private static final EnumEntries<TransformState> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Get all entries of this enum.
     */
    @NotNull
    public static EnumEntries<TransformState> getEntries() {
        return ENTRIES;
    }
}
