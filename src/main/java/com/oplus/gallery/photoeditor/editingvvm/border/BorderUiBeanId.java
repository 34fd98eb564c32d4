/*
 * Lists the border UI bean ids NONE, INIT_DATA, SWITCH_CAPTION and CONFIRM; getEntries returns a
 * cached EnumEntries built once from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.border;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("PMD")
public enum BorderUiBeanId {
    NONE, INIT_DATA, SWITCH_CAPTION, CONFIRM;

    @NotNull
    public static EnumEntries<BorderUiBeanId> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(BorderUiBeanId.values());
}
