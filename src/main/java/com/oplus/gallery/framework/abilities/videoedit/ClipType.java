/*
 * Lists the three media kinds a clip can hold. It also exposes a Kotlin entries list that is built
 * once from values().
 */
package com.oplus.gallery.framework.abilities.videoedit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ClipType {
    VIDEO,
    AUDIO,
    PHOTO;

    @NotNull
    private static final EnumEntries<ClipType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ClipType> getEntries() {
        return entries;
    }
}
