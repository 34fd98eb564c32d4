/*
 * Names three thread priorities with fixed integer values read through getValue: HIGH is -2,
 * DEFAULT is 0 and LOW is 10.
 */
package com.oplus.gallery.foundation.gstartup.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ThreadPriority {
    DEFAULT(0), HIGH(-2), LOW(10);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private final int value;

    ThreadPriority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<ThreadPriority> getEntries() {
        return $ENTRIES;
    }
}
