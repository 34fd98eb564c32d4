/*
 * Names the two split-screen positions; getEntries returns one Kotlin EnumEntries list built once
 * from values(), in declaration order.
 */
package com.oplus.gallery.foundation.ui.split;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 分屏位置
 *
 */
public enum SplitPosition {
    /** 位置在上,或者左边 */
    LEFT_TOP,
    /**  位置在下,或者右边 */
    RIGHT_BOTTOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SplitPosition> getEntries() {
        return $ENTRIES;
    }
}
