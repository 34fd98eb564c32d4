/*
 * Lists how a file operation is carried out; NONE means no file operation is performed.
 */
package com.oplus.gallery.recyclebinpage.fileoperation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 文件操作方法
 * <p>
 * NONE 不进行文件操作
 */
public enum FileOperationType {
    FUSE, MEDIASTORE, CAMERA, NONE;

    /**
     * Built once at class load, so getEntries returns the same object on every call.
     */
    private static final EnumEntries<FileOperationType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FileOperationType> getEntries() {
        return ENTRIES;
    }
}
