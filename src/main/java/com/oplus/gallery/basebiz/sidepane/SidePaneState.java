/*
 * Lists three side-pane states: flat and closed, flat and open, and GONE. The predicates are
 * identity checks, so GONE is neither open nor closed, and isVisible matches isFlat for every
 * value.
 */
package com.oplus.gallery.basebiz.sidepane;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 侧边栏状态
 */
public enum SidePaneState {

    /**
     * 平铺状态，且当前关闭的
     */
    FLAT_CLOSE,

    /**
     * 平铺状态，且当前开启的
     */
    FLAT_OPEN,

    /**
     * 完全看不见的状态
     */
    GONE;

    /**
     * Built once from values() in declaration order, and the same instance is returned by every
     * getEntries call.
     */
    private static final EnumEntries<SidePaneState> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * 是否是可以看见的
     */
    public final boolean isVisible() {
        return this != GONE;
    }

    /**
     * 是否是关闭的
     */
    public final boolean isClose() {
        return this == FLAT_CLOSE;
    }

    /**
     * 是否是开启的
     */
    public final boolean isOpen() {
        return this == FLAT_OPEN;
    }

    /**
     * 是否是平铺状态
     */
    public final boolean isFlat() {
        return this == FLAT_CLOSE || this == FLAT_OPEN;
    }

    @NotNull
    public static EnumEntries<SidePaneState> getEntries() {
        return ENTRIES;
    }
}
