/*
 * Names the three kinds of picture-editing failure (photo, AI unit and cloud) and exposes them as
 * a read-only list built once from values() in declaration order.
 */
package com.oplus.gallery.photoeditor.track;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 图片编辑异常类型
 */
public enum EditExceptionType {

    /**
     * 图片异常
     */
    PHOTO_EXCEPTION,

    /**
     * AI异常
     */
    AIUNIT_EXCEPTION,

    /**
     * 上下云异常
     */
    CLOUD_EXCEPTION;

    public static final @NotNull EnumEntries<EditExceptionType> getEntries() {
        return entries;
    }

    private static final @NotNull EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
