/*
 * Kinds of gesture a widget can report, with NULL standing for no gesture.
 */
package com.oplus.gallery.basebiz.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 手势类型.
 */
public enum GestureType {
    NULL,
    TAP,
    SINGLE_TAP,
    LONG_PRESS,
    DOUBLE_TAP,
    SCROLL,
    FLING;

    /**
     * Holds the same constants as values(), built once at class load.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GestureType> getEntries() {
        return $ENTRIES;
    }
}
