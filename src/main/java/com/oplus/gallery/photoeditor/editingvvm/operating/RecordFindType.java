/*
 * Modes for looking up records, from one match at either end up to every match. getEntries returns
 * the constant list built once when the class loads.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordFindType {
    // 查找最后一项
    FIND_LAST,
    // 查找最后一项，但不包括ParamInfo为null的项
    FIND_LAST_UNTIL_NON_PARAMETRIC,
    // 查找第一项
    FIND_FIRST,
    // 查找所有
    FIND_ALL;

    private static final EnumEntries<RecordFindType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordFindType> getEntries() {
        return $ENTRIES;
    }
}
