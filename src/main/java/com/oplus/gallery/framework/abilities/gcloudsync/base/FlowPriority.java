/*
 * Defines five priority levels, each holding an integer weight ten times the level below it, from
 * MIN at 10 to MAX at 100000; getValue returns the weight and getEntries the entry list built once
 * from values().
 */
package com.oplus.gallery.framework.abilities.gcloudsync.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlowPriority {
    MAX(100000),
    HIGH(10000),
    DEFAULT(1000),
    LOW(100),
    MIN(10);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    FlowPriority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<FlowPriority> getEntries() {
        return $ENTRIES;
    }
}
