/*
 * Declares three URI kind constants in declaration order, and getEntries returns one EnumEntries
 * list built from values() when the class first loads.
 */
package com.oplus.gallery.standard_lib.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum UriType {
    MEDIA_URI,
    CONTENT_URI,
    FILE_URI;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<UriType> getEntries() {
        return $ENTRIES;
    }
}
