/*
 * Kinds of action, holding one constant, RESTORE. getEntries returns an EnumEntries list built
 * once from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 操作类型
 */
public enum ActionType {
    RESTORE;

    private static final EnumEntries<ActionType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ActionType> getEntries() {
        return $ENTRIES;
    }
}
