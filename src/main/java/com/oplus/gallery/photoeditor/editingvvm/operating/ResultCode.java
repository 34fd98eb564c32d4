/*
 * Two-way outcome of an operation, success or failure. getEntries gives both constants in
 * declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 操作结果码
 */
public enum ResultCode {
    SUCCESS,
    FAIL;

    private static final EnumEntries<ResultCode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ResultCode> getEntries() {
        return $ENTRIES;
    }
}
