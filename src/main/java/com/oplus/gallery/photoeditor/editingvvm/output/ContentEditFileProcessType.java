package com.oplus.gallery.photoeditor.editingvvm.output;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the process type for handling a formatted file.
 * (表示被格式化文件的处理方式类型)
 */
public enum ContentEditFileProcessType {

    /**
     * Update (更新)
     */
    UPDATE,

    /**
     * Delete (删除)
     */
    CLEAR,

    /**
     * DoNothing (什么也不做)
     */
    NONE;

    /**
     * Built once from values(); getEntries() returns this shared list, so adding a constant
     * changes its size and the ordinal order.
     */
    private static final EnumEntries<ContentEditFileProcessType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ContentEditFileProcessType> getEntries() {
        return entries;
    }
}
