/*
 * Lists the error codes recorded for editor failures, decoding and encoding, and returns them from
 * getEntries as a read-only list built once from values() in declaration order.
 */
package com.oplus.gallery.photoeditor.track;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 编辑错误码
 */

public enum EditErrorCode {

    /**
     * 解码异常
     */
    DECODING_EXCEPTION,

    /**
     * 编码异常
     */
    CODING_EXCEPTION;

    public static final @NotNull EnumEntries<EditErrorCode> getEntries() {
        return entries;
    }

    private static final @NotNull EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
