/*
 * Three-state readiness of a media source, where UNKNOWN counts as neither ready nor not ready.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MediaSourceState {
    UNKNOWN,
    READY,
    NOT_READY,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * For UNKNOWN, both this and isNotReady return false, so each check is not the negation of the
     * other.
     */
    public final boolean isReady() {
        return this == READY;
    }

    public final boolean isNotReady() {
        return this == NOT_READY;
    }

    @NotNull
    public static EnumEntries<MediaSourceState> getEntries() {
        return $ENTRIES;
    }
}
