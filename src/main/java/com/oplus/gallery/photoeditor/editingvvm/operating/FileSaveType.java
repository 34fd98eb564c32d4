/*
 * Save modes: a normal save, or saving an effect result as a normal picture. getEntries returns
 * the two constants from a list built once.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FileSaveType {
    /** 普通保存 */
    NORMAL,
    /** 将普通特效当成普通图片保存 */
    SPECIALIZED_TO_NORMAL;

    private static final EnumEntries<FileSaveType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FileSaveType> getEntries() {
        return $ENTRIES;
    }
}
