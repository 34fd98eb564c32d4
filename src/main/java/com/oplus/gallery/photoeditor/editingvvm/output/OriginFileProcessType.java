package com.oplus.gallery.photoeditor.editingvvm.output;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the process type for handling original file.
 * (表示原始文件的处理方式类型)
 */
public enum OriginFileProcessType {

    /**
     * DoNothing (什么也不做)
     */
    NONE,

    /**
     * Delete (删除)
     */
    DELETE,

    /**
     * Move to recycle (移动到回收站)
     */
    RECYCLE;

    /**
     * Built once from values(); getEntries() returns this shared list, so the declared order sets
     * each constant's position in it.
     */
    private static final EnumEntries<OriginFileProcessType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OriginFileProcessType> getEntries() {
        return entries;
    }
}
