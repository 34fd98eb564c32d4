/*
 * Two ways to leave editing without saving: exit only, or exit and return a result code to the
 * caller.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CancelOperation {
    /** 只退出编辑活动 */
    CANCEL,

    /** 退出编辑活动，以结果码返回给调用方 */
    FINISH;

    /**
     * Built once from values(), so getEntries returns one shared list instead of a fresh array per
     * call.
     */
    private static final EnumEntries<CancelOperation> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CancelOperation> getEntries() {
        return entries;
    }
}
