/*
 * Enumerates the states of a detection run (reset, failed, in progress, succeeded) and exposes
 * them as Kotlin enum entries; only DETECT_SUCCESS counts as success.
 */
package com.oplus.gallery.foundation.liftandshift.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LnSDetectStatus {
    DETECT_RESET,
    DETECT_FAILED,
    DETECTING,
    DETECT_SUCCESS;

    private static final EnumEntries<LnSDetectStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LnSDetectStatus> getEntries() {
        return ENTRIES;
    }

    public final boolean isSucceed() {
        return this == DETECT_SUCCESS;
    }
}
