/*
 * Two transition styles, FADE and NONE. getEntries returns one shared list built from values()
 * when the class loads.
 */
package com.oplus.gallery.photo_page.ui.transition;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"PMD"})
public enum AnimateStyle {
    FADE,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AnimateStyle> getEntries() {
        return $ENTRIES;
    }
}
