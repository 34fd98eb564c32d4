/*
 * Names five kinds of inserted content and exposes them as a Kotlin EnumEntries list that is built
 * once from values() and returned by getEntries on every call.
 */
package com.oplus.gallery.foundation.database.helper;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum InsertFileNameContentType {
    REMOTE_MODEL,
    SONG_RESOURCE,
    TEMPLATE_RESOURCE,
    MUSIC_SOURCE,
    THEME_SOURCE;

    private static final EnumEntries<InsertFileNameContentType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<InsertFileNameContentType> getEntries() {
        return $ENTRIES;
    }
}
