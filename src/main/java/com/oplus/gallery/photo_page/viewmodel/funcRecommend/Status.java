/*
 * Two-value enum for a start and an end state, with entries exposed as a Kotlin EnumEntries list.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Status{
    START,
    END;

    /**
     * Built once at class load from values(), in declaration order: START, then END.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Status> getEntries() {
        return $ENTRIES;
    }
}
