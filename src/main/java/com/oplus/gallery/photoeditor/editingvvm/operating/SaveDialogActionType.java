/*
 * Kinds of save dialog action: a normal action, or one where an olive turns into a normal picture.
 * getEntries returns both constants from a list built once.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SaveDialogActionType {
    // 普通
    NORMAL,
    // olive变为普通图片
    OLIVE_BECOME_NORMAL;

    private static final EnumEntries<SaveDialogActionType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SaveDialogActionType> getEntries() {
        return $ENTRIES;
    }
}
