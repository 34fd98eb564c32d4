/*
 * Lists the seven ids for text beans, starting with NONE; getEntries returns one Kotlin entries
 * list, built once from values() when the class loads.
 */
package com.oplus.gallery.photoeditor.editingvvm.text;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TextBeanId {
    NONE,
    INIT_DATA,
    BOLD_STATE,
    IS_ADD_BG,
    COLOR_INDEX,
    FOCUS_CHANGED,
    BITMAP_SINK_RECEIVE;

    private static final EnumEntries<TextBeanId> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TextBeanId> getEntries() {
        return ENTRIES;
    }
}
