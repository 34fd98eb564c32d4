package com.oplus.gallery.framework.abilities.cast;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * {@link PlayState} defines enums. represent the supported cast protocol play state.
 */
public enum PlayState {
    STOPPED,

    PAUSED,

    PLAYING,

    COMPLETED,

    PREPARED;

    /**
     * Built once from values(), so entry order is declaration order, STOPPED first and PREPARED
     * last.
     */
    @NotNull
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlayState> getEntries() {
        return ENTRIES;
    }
}
