/*
 * Names the two codec modes; entries wraps values() once and keeps declaration order.
 */
package com.oplus.gallery.framework.editingability.codec;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 调用类型, 描述使用软解还是硬解
 */
public enum CodecType {
    SOFTWARE,
    HARDWARE;

    private static final EnumEntries<CodecType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CodecType> getEntries() {
        return entries;
    }
}
