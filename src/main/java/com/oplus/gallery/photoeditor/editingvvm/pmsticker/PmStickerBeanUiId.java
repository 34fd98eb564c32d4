/*
 * Two ids for sticker UI beans, NONE and INIT (used to initialize the display state), exposed as a
 * Kotlin EnumEntries list cached from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PmStickerBeanUiId {
    NONE,

    /**
     * Used to initialize the display state.
     */
    INIT;

    private static final EnumEntries<PmStickerBeanUiId> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PmStickerBeanUiId> getEntries() {
        return entries;
    }
}
