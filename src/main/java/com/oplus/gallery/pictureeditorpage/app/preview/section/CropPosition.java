/*
 * Names four crop edges, LEFT, RIGHT, BOTTOM and TOP, and exposes them as a Kotlin EnumEntries
 * list that is built once from values().
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CropPosition {
    LEFT, RIGHT, BOTTOM, TOP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CropPosition> getEntries() {
        return $ENTRIES;
    }
}
