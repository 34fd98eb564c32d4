/*
 * Two-value type, MENU or PICTURE, for personalized watermark beans. getEntries returns both as a
 * Kotlin EnumEntries list.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Type {
    MENU,
    PICTURE;

    @NotNull
    public static EnumEntries<Type> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
