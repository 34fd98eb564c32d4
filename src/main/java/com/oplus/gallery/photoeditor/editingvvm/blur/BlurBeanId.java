/*
 * Defines the five identifiers a blur bean can carry and exposes them as a Kotlin EnumEntries
 * list.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BlurBeanId {
    NONE,
    SET_DEFAULT,
    SELECTED_INDEX,
    CIRCLE_PROGRESS,
    LINEAR_PROGRESS;
    @NotNull
    public static EnumEntries<BlurBeanId> getEntries() {
        return ENTRIES;
    }

    @NotNull
    private static final EnumEntries<BlurBeanId> ENTRIES;

    static {
        // The entries list is built once, from values(), when the class loads.
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
