/*
 * Five transfer priority levels, each mapped to an integer weight. Going from MIN up to MAX, each
 * value is ten times the one below it, so MIN is 10 and MAX is 100000.
 */
package com.oplus.gallery.business_lib.cloud;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TransferPriority {
    MAX(100000),
    HIGH(10000),
    DEFAULT(1000),
    LOW(100),
    MIN(10),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    TransferPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<TransferPriority> getEntries() {
        return $ENTRIES;
    }
}
