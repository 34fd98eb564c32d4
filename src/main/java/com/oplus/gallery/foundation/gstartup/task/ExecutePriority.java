/*
 * Names three execution priorities, each mapped to a fixed integer read through getValue: HIGH is
 * -10, DEFAULT is 0 and LOW is 10.
 */
package com.oplus.gallery.foundation.gstartup.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ExecutePriority {
    DEFAULT(0), HIGH(-10), LOW(10);

    /**
     * Built once at class load from values(); getEntries returns this same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    // 执行优先值
    private final int value;

    ExecutePriority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<ExecutePriority> getEntries() {
        return $ENTRIES;
    }
}
