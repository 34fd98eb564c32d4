/*
 * Result code for a compose operation with exactly two outcomes, success or failure, and entries
 * exposed as a Kotlin EnumEntries list.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ComposeResultCode {
    COMPOSE_SUCCESS,
    COMPOSE_FAIL,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ComposeResultCode> getEntries() {
        return $ENTRIES;
    }
}
