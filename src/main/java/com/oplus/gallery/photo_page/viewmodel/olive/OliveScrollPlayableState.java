/*
 * Enum of four playable states, NONE, CAN_PLAY, CANNOT_PLAY and PLAYED, exposed as a Kotlin
 * EnumEntries list in declaration order.
 */
package com.oplus.gallery.photo_page.viewmodel.olive;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OliveScrollPlayableState {
    NONE,
    CAN_PLAY,
    CANNOT_PLAY,
    PLAYED,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OliveScrollPlayableState> getEntries() {
        return $ENTRIES;
    }
}
