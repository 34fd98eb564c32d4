/*
 * Four result constants for saving a PDF. getEntries exposes them as a Kotlin list in declaration
 * order.
 */
package com.oplus.gallery.business_lib.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SavePdfResult {
    DEFAULT,
    LOADING,
    WRITE,
    ERROR;

    @NotNull
    private static final EnumEntries<SavePdfResult> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SavePdfResult> getEntries() {
        return entries;
    }
}
