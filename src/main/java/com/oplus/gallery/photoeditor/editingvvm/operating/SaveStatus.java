/*
 * The two points a save passes, its start and its completion. getEntries returns both constants in
 * declaration order from a list built once.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 保存
 */
public enum SaveStatus {
    /** 保存开始 */
    SAVE_BEGIN,
    /** 保存完成 */
    SAVE_COMPLETE;

    private static final EnumEntries<SaveStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SaveStatus> getEntries() {
        return $ENTRIES;
    }
}
