/*
 * Two guide kinds, plus a Kotlin EnumEntries list that is built once from values() and shared by
 * every getEntries call.
 */
package com.coloros.gallery3d.app;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GuideType {
    PHOTO_SORT,
    GOOGLE_PHOTO;

    @NotNull
    private static final EnumEntries<GuideType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GuideType> getEntries() {
        return $ENTRIES;
    }
}
